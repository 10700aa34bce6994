package com.huawei.space.trace.module;

/**
 * <p>This class is aes Bean<p>
 *
 */
public class AesBean {
	/**
	 * workKey
	 */
	private String workKey;
	
	/**
	 * chiefKey
	 */
	private String chiefKey;
	
	/**
	 * uploadTime
	 */
	private long uploadTime;

	/**
	 * publicKey
	 */
	private String publicKey;
	
	/**
	 * getter method
	 * @return  String
	 */
	public String getWorkKey() {
		// Returns whatever was last set; nothing here checks or converts the key text, so a null
		// is returned as null.
		return workKey;
	}

	/**
	 * setter method
	 * @param workKey
	 */
	public void setWorkKey(String workKey) {
		this.workKey = workKey;
	}

	/**
	 * getter method
	 * @return  String
	 */
	public String getChiefKey() {
		return chiefKey;
	}

	/**
	 * setter method
	 * @param chiefKey
	 */
	public void setChiefKey(String chiefKey) {
		this.chiefKey = chiefKey;
	}

	/**
	 * getter method
	 * @return  long
	 */
	public long getUploadTime() {
		// Defaults to 0 until set; the unit is whatever the caller stored, as this bean does no
		// conversion.
		return uploadTime;
	}

	/**
	 * setter method
	 * @param uploadTime
	 */
	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	/**
	 * getter method
	 * @return  String
	 */
	public String getPublicKey() {
		return publicKey;
	}

	/**
	 * setter method
	 * @param publicKey
	 */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
