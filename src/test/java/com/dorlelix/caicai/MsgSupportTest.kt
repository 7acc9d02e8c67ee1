/*
 * Tests messages and notices with their unread dots, the support screen's dialer and chat, an
 * incoming support picture, and a forced logout, all with a logged-in user. Chat and login events
 * go through the JMessage client. The tests read its conversation with kefu_001 and post
 * MessageEvent or LoginStateChangeEvent on its EventBus to act as the server side. Screens are
 * opened with open(), children are built from the intent their parent started, and closeScreens()
 * after each test closes them.
 */
package com.dorlelix.caicai

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.eventbus.EventBus
import cn.jpush.im.android.internalmodel.InternalConversation
import com.dorlelix.caicai.ui.activity.*
import com.dorlelix.caicai.ui.fragment.HomeFragment
import com.dorlelix.caicai.ui.fragment.MeFragment
import com.dorlelix.caicai.utils.Preference
import com.dorlelix.caicai.view.BottomBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MsgSupportTest {
    /**
     * Reads the stored login token; the forced-logout test expects it emptied.
     */
    private val userToken by Preference("User_token", "")

    @After
    fun tearDown() = closeScreens()

    /**
     * Clicks every TextView in the tree whose text equals the argument, not only the first. Two
     * matching views in one dialog would both be clicked.
     */
    private fun View.clickText(text: String) {
        if (this is TextView && this.text == text) performClick()
        else if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).clickText(text) }
    }

    /**
     * Works only for rows already laid out; the !! throws when no holder is bound at that
     * position.
     */
    private fun clickRow(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun messagesAndNoticesOpenTheirDetailAndTheUnreadDotFollows() {
        loggedInUser()
        val screen = open(MainActivity::class.java)
        val main = screen.get()
        val home = main.tab(HomeFragment::class.java)
        // The home unread dot must be shown before any message is read.
        waitUntil { home.findViewById<View>(R.id.tv_unread).isShown }
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(4)
        val me = main.tab(MeFragment::class.java)
        waitUntil { me.findViewById<View>(R.id.tv_unread).isShown }
        me.findViewById<View>(R.id.fl_msg).performClick()

        val msgs = open(MsgActivity::class.java, started(main)).get()
        val list = msgs.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Waits on both the adapter count and the laid-out child count, so clickRow finds a bound
        // holder.
        waitUntil { list.adapter?.itemCount == 1 && list.childCount == 1 }
        clickRow(list, 0)
        val detail = open(ContentDetailActivity::class.java, started(msgs)).get()
        waitUntil { visibleTexts(detail).containsAll(listOf("欢迎加入鲜菜小铺", "2024-03-01 09:00:00", "新人优惠券已放入您的账户，下单时可抵扣。")) }
        // The rb_system tab switches the same list to the two notices.
        msgs.click(R.id.rb_system)
        waitUntil { list.adapter?.itemCount == 2 && list.childCount == 2 }
        // Each notice row, by index, must open a detail showing its own title.
        for ((row, title) in listOf("自提点营业时间调整", "预售商品上新").withIndex()) {
            clickRow(list, row)
            val notice = open(ContentDetailActivity::class.java, started(msgs)).get()
            waitUntil { title in visibleTexts(notice) }
        }

        comeBack(screen)
        // After coming back, the unread dot is gone first on Me and then on Home.
        waitUntil { !me.findViewById<View>(R.id.tv_unread).isShown }
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(0)
        waitUntil { home.isShown && !home.findViewById<View>(R.id.tv_unread).isShown }
    }

    @Test
    fun supportOffersTheDialerAndTheChatSendsTextAndPicture() {
        grantStartPermissions()
        loggedInUser()
        val lianxi = open(LianXiActivity::class.java).get()
        // The wait ends once a click listener is set, so the tap below is not lost.
        waitUntil { lianxi.findViewById<View>(R.id.lay_onphone).hasOnClickListeners() }
        lianxi.click(R.id.lay_onphone)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("确认呼叫：0571-86001234" in visibleTexts(dialog))
        // Confirms the call dialog; the dial intent is checked next.
        dialog.clickText("确定")
        val dial = started(lianxi)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number shown in the dialog must be the one passed in the tel: URI.
        assertEquals("tel:0571-86001234", dial.dataString)

        lianxi.click(R.id.lay_online)
        val kefu = open(KefuActivity::class.java, started(lianxi)).get()
        val chat = kefu.findViewById<ListView>(R.id.listView)
        waitUntil { chat.adapter != null }
        kefu.fill(R.id.et_content to "请问几点营业？")
        // Sending goes through the keyboard's send action, not a button.
        kefu.findViewById<EditText>(R.id.et_content).onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil { chat.adapter.count == 1 }
        val sent = chat.adapter.getItem(0) as Message
        // The adapter holds the JMessage Message itself, and its status must reach send_success.
        assertEquals(MessageStatus.send_success, sent.status)
        assertEquals("请问几点营业？", chat.adapter.getView(0, null, chat).text(R.id.tv_content))
        // The input is cleared after sending.
        assertEquals("", kefu.text(R.id.et_content))
        // The sent message must also be in the kefu_001 conversation held by JMessageClient.
        assertTrue(sent in (JMessageClient.getSingleConversation("kefu_001") as InternalConversation).messages)

        kefu.click(R.id.img_add)
        // After img_add, the picked picture becomes the second chat item, sent as image content.
        pickPicture(kefu)
        waitUntil { chat.adapter.count == 2 && (chat.adapter.getItem(1) as Message).status == MessageStatus.send_success }
        assertEquals(ContentType.image, (chat.adapter.getItem(1) as Message).contentType)
    }

    @Test
    fun thePictureSupportSendsShowsInTheChat() {
        loggedInUser()
        val kefu = open(KefuActivity::class.java).get()
        val chat = kefu.findViewById<ListView>(R.id.listView)
        waitUntil { chat.adapter != null }
        val picture = ImageContent(picture(File(kefu.cacheDir, "kefu.png")))
        val conversation = JMessageClient.getSingleConversation("kefu_001") as InternalConversation
        // Acts as the support side: builds a received image message in the kefu_001 conversation
        // and posts it as a MessageEvent, as if it came from the server.
        EventBus.getDefault().post(MessageEvent(conversation.createReceiveMessage(picture, "kefu_001", 0, "kefu_001", "", 0, 1, "user", null, false)))
        waitUntil { chat.childCount == 1 }
        // The incoming row is labelled with the support name.
        assertEquals("系统客服", chat.getChildAt(0).text(R.id.tv_name))
    }

    @Test
    fun loggedInElsewhereTheDialogLogsOutToTheLoginScreen() {
        loggedInUser()
        val main = open(MainActivity::class.java).get()
        val settings = open(SettingActivity::class.java).get()
        // A user_logout login-state event for the current user, posted on the JMessage bus while
        // SettingActivity is the latest screen.
        EventBus.getDefault().post(LoginStateChangeEvent(JMessageClient.getMyInfo(), LoginStateChangeEvent.Reason.user_logout))
        // The dialog is reached through the activity's dialog property; the !! fails if none was
        // made.
        val dialog = settings.dialog!!
        assertTrue(dialog.isShowing)
        assertTrue("账号在别处登录，您已被迫下线" in visibleTexts(dialog.window!!.decorView))
        dialog.window!!.decorView.clickText("确定")
        assertFalse(dialog.isShowing)
        // Confirming logs out fully: the stored token is emptied, JMessage has no current user,
        // and LoginActivity is started from the settings screen.
        assertEquals("", userToken)
        assertNull(JMessageClient.getMyInfo())
        assertEquals(LoginActivity::class.java.name, started(settings).component!!.className)
        assertTrue(settings.isFinishing)
        // MainActivity stays open and switches to its Me tab.
        assertFalse(main.isFinishing)
        waitUntil { main.tab(MeFragment::class.java).isShown }
    }
}
