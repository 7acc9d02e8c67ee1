/*
 * Chat-room info that the SDK can fill in: the constructor sets the room id, copyChatRoomInfo
 * copies fetched fields from another instance, and setters adjust single fields. getOwnerInfo
 * resolves the owner's user info and delivers it through the caller's callback. When the owner id
 * is still 0, it first fetches the room to learn the owner id and caches it, then fetches that
 * user. Otherwise it looks the user up directly through UserIDHelper.
 */
package cn.jpush.im.android.internalmodel;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.utils.CommonUtils;
import cn.jpush.im.android.utils.UserIDHelper;

import java.util.Collections;
import java.util.List;

public class InternalChatRoomInfo extends ChatRoomInfo {
	
	/**
	 * Check name passed to CommonUtils.doInitialCheckWithoutNetworkCheck in getOwnerInfo.
	 */
	private static final String checkName;
	
	static {
    	char[] chars = "".toCharArray();
    	int index = 0;
    	do {
    		int key;
    		switch(index % 5) {
    		case 0:
    			key = 28;
    			break;
    		case 1:
    			key = 29;
    			break;
    		case 2:
    			key = 97;
    			break;
    		default:
    			key = 122;
    			break;
    		}

    		chars[index] = ((char)(chars[index] ^ key));
    		index++;
    	} while(index < chars.length);

        checkName = new String(chars).intern();
	}
   
	public InternalChatRoomInfo(long roomID) {
		this.roomID = roomID;
	}
	
	/**
	 * Copies every fetched field except roomID, which the receiver already holds.
	 */
	void copyChatRoomInfo(InternalChatRoomInfo roomInfo){
		this.name = roomInfo.name;
		this.appkey = roomInfo.appkey;
		this.ownerUID = roomInfo.ownerUID;
		this.maxMemberCount = roomInfo.maxMemberCount;
		this.desc = roomInfo.desc;
		this.totalMemberCount = roomInfo.totalMemberCount;
		this.createTime = roomInfo.createTime;
	}

	@Override
	public void getOwnerInfo(GetUserInfoCallback callback) {
        // The callback is handed to the check, and nothing more is done here when the check fails.
        if(!CommonUtils.doInitialCheckWithoutNetworkCheck(checkName, callback)) {
            return;
        }

        // An owner id of 0 means it is not yet known, so the room must be fetched first.
        if(0L == this.ownerUID) {
            GetChatRoomInfoTask task =  new GetChatRoomInfoTask(Collections.singleton(Long.valueOf(this.roomID)), new RequestCallback<List<ChatRoomInfo>>() {
                public void gotResult(int status, String desc, List<ChatRoomInfo> infos) {
                    if(infos != null && 0 < infos.size()) {
                        InternalChatRoomInfo info = (InternalChatRoomInfo)infos.get(0);
                        // Caching the owner id lets later calls skip the room fetch.
                        InternalChatRoomInfo.this.ownerUID = info.ownerUID;
                        new GetUserInfoTask(info.ownerUID,callback, true, false,false).execute();        
                    } else {
                        // Forwards the room fetch's status and description with no user info.
                        CommonUtils.doCompleteCallBackToUser(callback, status, desc, null);
                    }
                }
            },false);
            task.execute();        
        } else {
            UserIDHelper.getUserInfo(this.ownerUID, new GetUserInfoListCallback() {
                public void gotResult(int status, String desc, List<UserInfo> infos) {
                	// Takes the first user, or null when the list is null or empty.
                	UserInfo userinfo = infos != null && !infos.isEmpty() ? (UserInfo)infos.get(0) : null;
                	CommonUtils.doCompleteCallBackToUser(callback, status, desc, userinfo);
                }
            });
        }

	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoomID(long roomID) {
		this.roomID = roomID;
	}

}
