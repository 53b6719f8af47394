package com.ixvotor.android.harlequin.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public final class FileInfo implements Serializable {
	// 이미지 경로
	private String path;
	// 이미지 페이지 번호
	private int pn;
	// 이미지 가로 너비
	private int width;
	// 이미지 세로 높이
	private int height;
	
	public FileInfo() {
	}
	
	public FileInfo(final String path, final int pn, final int width, final int height) {
		this.path = path;
		this.pn = pn;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * equals and hashCode both cover all four fields. A field added to one must go into the other,
	 * or equal objects can hash differently.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) 
			return true;
		
		if (o == null || FileInfo.class != o.getClass())
			return false;
		
		final FileInfo pojo = (FileInfo) o;
		if (this.pn != pojo.pn || this.width != pojo.width || this.height != pojo.height)
			return false;
		
		return Objects.equals(this.path, pojo.path);
	}
	
	/** 이미지 세로 높이 반환 */
	public int getHeight() {
		return this.height;
	}
	
	/** 이미지 경로 반환 */
	public String getPath() {
		return this.path;
	}
	
	/** 이미지 페이지 번호 반환 */
	public int getPn() {
		return this.pn;
	}
	
	/** 이미지 가로 너비 반환 */
	public int getWidth() {
		return this.width;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.path, this.pn, this.width, this.height);
	}
	
	/** 파일 정보 유효성 체크 */
	public boolean isEmptyFileInfo(final boolean isEBook) {
		if (!isEBook)
			return (TextUtils.isEmpty(this.path) || this.pn < 0 || this.width <= 0 || this.height <= 0);
		else
			return TextUtils.isEmpty(this.path);
	}
	
	/** 이미지 세로 높이 설정 */
	public void setHeight(final int height) {
		this.height = height;
	}
	
	/** 이미지 경로 설정 */
	public void setPath(final String path) {
		this.path = path;
	}
	
	/** 이미지 페이지 번호 설정 */
	public void setPn(final int pn) {
		this.pn = pn;
	}
	
	/** 이미지 가로 너비 설정 */
	public void setWidth(final int width) {
		this.width = width;
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("FileInfo {");
		builder.append(" path='").append(this.path).append('\'');
		builder.append(", pn=").append(this.pn);
		builder.append(", width=").append(this.width);
		builder.append(", height=").append(this.height);
		builder.append(" }");
		return builder.toString();
	}
}
