// Stand-in for the JL ad SDK (cn.jl.ad.sdk.model.AdCode): one ad request (placement id and play options).
package cn.jl.ad.sdk.model;

public class AdCode {
    public String codeId;
    public boolean mute;
    public String userId;
    public int orientation;

    public static class Builder {
        private final AdCode code = new AdCode();

        public Builder setCodeId(String codeId) {
            code.codeId = codeId;
            return this;
        }

        public Builder setMute(boolean mute) {
            code.mute = mute;
            return this;
        }

        public Builder setUserId(String userId) {
            code.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            code.orientation = orientation;
            return this;
        }

        public AdCode build() {
            return code;
        }
    }
}
