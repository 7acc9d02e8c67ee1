// Stand-in for Acp's AcpOptions: the permissions to ask for and the rationale message.
package com.mylhyl.acp;

/**
 * Keeps only the permissions and the rationale, where the library's options also carry the
 * denied-dialog texts.
 */
public class AcpOptions {
    final String[] permissions;
    final String rationalMessage;

    private AcpOptions(Builder builder) {
        permissions = builder.permissions;
        rationalMessage = builder.rationalMessage;
    }

    public static class Builder {
        private String[] permissions = {};
        private String rationalMessage;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
