package cn.jy.ad.sdk.jycfg;

/**
 * One ad request: the placement id.
 */
public class AdCode {
	public String codeId;

	public String getCodeId() {
		return codeId;
	}

	public static class Builder {
		private final AdCode code = new AdCode();

		public Builder setCodeId(String codeId) {
			code.codeId = codeId;
			return this;
		}

		public AdCode build() {
			return code;
		}
	}
}
