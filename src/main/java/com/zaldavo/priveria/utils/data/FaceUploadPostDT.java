/*
 * Request that posts a prepared multipart entity instead of JSON.
 */
package com.zaldavo.priveria.utils.data;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;

public class FaceUploadPostDT extends BaseDT {

	public MultipartEntity fileEntity;

	public FaceUploadPostDT(MultipartEntity entity) {
		fileEntity = entity;
	}

	@Override
	public HttpEntity getPostEntity() {
		return fileEntity;
	}
}
