package com.ixvotor.android.harlequin.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import app.util.AppUtils;
import app.util.DebugLog;

public final class MetaInfo implements Serializable {
	private String contentType;
	
	private String host;
	
	private List<FileInfo> fileInfoList;
	
	public MetaInfo() {
	}
	
	public MetaInfo(final String contentType, final String host, final List<FileInfo> fileInfoList) {
		this.contentType = contentType;
		this.host = host;
		// The list is copied, so later changes to the caller's list do not reach this object. A
		// null list throws NullPointerException.
		this.fileInfoList = new ArrayList<>(fileInfoList);
	}
	
	@Override
	public boolean equals(final Object o) {
		if (this == o) 
			return true;
		
		if (o == null || MetaInfo.class != o.getClass())
			return false;
		
		final MetaInfo pojo = (MetaInfo) o;
		if (!Objects.equals(this.contentType, pojo.contentType)
				|| !Objects.equals(this.host, pojo.host)
				|| !Objects.equals(this.fileInfoList, pojo.fileInfoList))
			return false;
		
		return true;
	}
	
	/** 컨텐츠 타입 반환 */
	public String getContentType() {
		return this.contentType;
	}
	
	/**
	 * 페이지 번호를 기준으로 파라미터 리스트에서 이미지 파일 정보 반환
	 * 
	 * @param pageNo 파일 이미지 정보를 검색할 대상 페이지 번호
	 * @return 파일 이미지 정보
	 */
	public FileInfo getFileInfoInList(final int pageNo) {
		// 이미지 파일 정보 리스트 체크
		if (isEmptyFileInfo())
			return null;
		
		try {
			FileInfo targetFileInfo = null;
			// The first non-null entry whose pn equals pageNo wins, so a duplicate pn later in the
			// list is never returned. Null entries are skipped, and no match gives null.
			for (final ListIterator<FileInfo> listIterator = this.fileInfoList.listIterator(); listIterator.hasNext();) {
				final FileInfo fileInfo = listIterator.next();
				if (fileInfo != null && fileInfo.getPn() == pageNo) {
					targetFileInfo = fileInfo;
					break;
				}
			}
			
			return targetFileInfo;
			
		} catch (final Exception e) {
			// Any exception during the scan, such as a concurrent change to the list, is logged
			// and becomes a null result.
			DebugLog.e("MetaInfo", "getFileInfoInList() Occurred Exception!", e);
		}
		return null;
	}
	
	/**
	 * 인덱스 기준 파라미터 리스트에서 이미지 파일 정보 반환
	 * 
	 * @param index 파일 이미지 정보를 검색할 대상 인덱스
	 * @return 파일 이미지 정보
	 */
	public FileInfo getFileInfoInListByIndex(final int index) {
		try {
			return (AppUtils.isAvailableIndexSearch(this.fileInfoList, index) ? this.fileInfoList.get(index) : null);
			
		} catch (final Exception e) {
			DebugLog.e("MetaInfo", "getFileInfoInListByIndex() Occurred Exception!", e);
		}
		return null;
	}
	
	/** 이미지 파일 정보 리스트 반환 */
	public List<FileInfo> getFileInfoList() {
		// Returns the live list, so changes made through it alter this object's equals and
		// hashCode results.
		return this.fileInfoList;
	}
	
	/** 이미지 파일 정보 리스트 크기 반환 */
	public int getFileInfoListSize() {
		// A null list reports size 0.
		return (this.fileInfoList != null ? this.fileInfoList.size() : 0);
	}
	
	/** 호스트 주소 반환 */
	public String getHost() {
		return this.host;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.contentType, this.host, this.fileInfoList);
	}
	
	/** 메타정보 구성요소 상세 확인 */
	public boolean isDetailedCheckMetaData() {
		boolean isCheckedMetaData = isValidMetaData();
		if (isCheckedMetaData) {
			// 파일 이미지 정보 리스트 체크
			if (isEmptyFileInfo())
				DebugLog.d("MetaInfo", "isDetailedCheckMetaData() :: Return false!! [1]");
			
			// A null entry is skipped rather than failing the check. Only a non-null entry failing
			// FileInfo.isEmptyFileInfo makes the result false, under the eBook rule when
			// contentType is "eb".
			for (final FileInfo fileInfo : this.fileInfoList) {
				if (fileInfo != null && fileInfo.isEmptyFileInfo(isEBook())) {
					DebugLog.d("MetaInfo", "isDetailedCheckMetaData() :: Return false!! [2]");
					return false;
				}
			}
		}
		
		DebugLog.d("MetaInfo", "isDetailedCheckMetaData() :: isCheckedMetaData - " + isCheckedMetaData);
		return isCheckedMetaData;
	}
	
	/** 컨텐츠 타입 체크 : eBook 컨텐츠인지 여부 반환 */
	public boolean isEBook() {
		if (TextUtils.isEmpty(this.contentType))
			return false;
		
		// The comparison ignores case, so "EB" also counts. A null or empty contentType is neither
		// eBook, HD nor SD.
		if ("eb".equalsIgnoreCase(this.contentType))
			return true;
		
		return false;
	}
	
	/** 이미지 파일 정보 리스트가 없거나 비어있으면 true 반환 */
	public boolean isEmptyFileInfo() {
		return (this.fileInfoList == null || this.fileInfoList.isEmpty());
	}
	
	/** 컨텐츠 타입 체크 : HD 컨텐츠인지 여부 반환 */
	public boolean isHD() {
		if (TextUtils.isEmpty(this.contentType))
			return false;
		
		if ("hd".equalsIgnoreCase(this.contentType))
			return true;
		
		return false;
	}
	
	/** 컨텐츠 타입 체크 : SD 컨텐츠인지 여부 반환 */
	public boolean isSD() {
		if (TextUtils.isEmpty(this.contentType))
			return false;
		
		if ("sd".equalsIgnoreCase(this.contentType))
			return true;
		
		return false;
	}
	
	/**
	 * 현재 인덱스 메타데이터 유효성 체크 : 현재 인덱스에 해당하는 이미지에 대한 메타정보가 유효한지
	 * 
	 * @param pCurrentIndex 현재 인덱스 번호
	 * @return 실행 결과 (true/false)
	 */
	public boolean isValidCurrentIdxMetaData(final int pCurrentIndex) {
		/*
		 * 1. 호스트 주소는 비어있지 않다 2. 파일 이미지 정보 리스트 체크
		 */
		boolean isCheckedMetaData = isValidMetaData();
		if (isCheckedMetaData) {
			final FileInfo fileInfo = getFileInfoInListByIndex(pCurrentIndex);
			// pCurrentIndex is a list position, while isValidCurrentPageMetaData matches on pn.
			// The two differ whenever the entry at position i has a pn other than i.
			if (fileInfo == null || fileInfo.isEmptyFileInfo(isEBook())) {
				// 3. 파라미터 인덱스 번호 기준 파일 정보 여부
				DebugLog.d("MetaInfo", "isValidCurrentIdxMetaData(int pCurrentIndex) :: Return false!!");
				return false;
			}
		}
		
		DebugLog.d("MetaInfo", "isValidCurrentIdxMetaData(int pCurrentIndex) :: isCheckedMetaData - " + isCheckedMetaData);
		return isCheckedMetaData;
	}
	
	/**
	 * 현재 페이지 메타데이터 유효성 체크 : 현재 페이지에 출력할 이미지에 대한 메타정보가 유효한지
	 * 
	 * @param pCurrentPage 현재 페이지 번호
	 * @return 실행 결과 (true/false)
	 */
	public boolean isValidCurrentPageMetaData(final int pCurrentPage) {
		/*
		 * 1. 호스트 주소는 비어있지 않다 2. 파일 이미지 정보 리스트 체크
		 */
		boolean isCheckedMetaData = isValidMetaData();
		if (isCheckedMetaData) {
			final FileInfo fileInfo = getFileInfoInList(pCurrentPage);
			if (fileInfo == null || fileInfo.isEmptyFileInfo(isEBook())) {
				// 3. 파라미터 페이지 번호 기준 파일 정보 여부
				DebugLog.d("MetaInfo", "isValidCurrentPageMetaData(int pCurrentPage) :: Return false!!");
				return false;
			}
		}
		
		DebugLog.d("MetaInfo", "isValidCurrentPageMetaData(int pCurrentPage) :: isCheckedMetaData - " + isCheckedMetaData);
		return isCheckedMetaData;
	}
	
	/**
	 * 메타데이터 유효성 체크 : 메타정보 구성요소 기본 확인(호스트 주소, 파일 이미지 정보 리스트)
	 * 
	 * @return 실행 결과 (true/false)
	 */
	public boolean isValidMetaData() {
		// Requires a non-empty host and at least one list entry. The entries themselves are not
		// inspected here.
		final boolean isCheckedMetaData = (!TextUtils.isEmpty(this.host) && !isEmptyFileInfo());
		DebugLog.d("MetaInfo", "isValidMetaData() :: isCheckedMetaData - " + isCheckedMetaData);
		return isCheckedMetaData;
	}
	
	/**
	 * 메타데이터 유효성 체크 : 메타정보 구성요소 기본 확인(호스트 주소, 이미지 파일 리스트 크기 비교(도서의 총 페이지 개수 대비))
	 * 
	 * @param pTotalPageCnt 도서의 총 페이지 개수
	 * @return 실행 결과 (true/false)
	 */
	public boolean isValidMetaData(final int pTotalPageCnt) {
		/*
		 * 1. 호스트 주소는 비어있지 않다 2. 파일 이미지 정보 리스트 체크 3. 도서의 총 페이지 개수와 파일 이미지 정보 리스트 크기가 같다
		 */
		boolean isCheckedMetaData = (!TextUtils.isEmpty(this.host) && !isEmptyFileInfo());
		if (isCheckedMetaData)
			isCheckedMetaData = (this.fileInfoList.size() == pTotalPageCnt);
		
		DebugLog.d("MetaInfo", "isValidMetaData(int pTotalPageCnt) :: isCheckedMetaData - " + isCheckedMetaData);
		return isCheckedMetaData;
	}
	
	/**
	 * 메타데이터 유효성 체크 : 메타정보 구성요소 상세 확인(호스트 주소, 이미지 파일 리스트 크기 비교(도서의 총 페이지 개수 대비))
	 * 
	 * @param pTotalPageCnt 도서의 총 페이지 개수
	 * @return 실행 결과 (true/false)
	 */
	public boolean isDetailedCheckMetaData(final int pTotalPageCnt) {
		boolean isCheckedMetaData = isValidMetaData(pTotalPageCnt);
		if (isCheckedMetaData) {
			for (final FileInfo fileInfo : this.fileInfoList) {
				if (fileInfo != null && fileInfo.isEmptyFileInfo(isEBook())) {
					DebugLog.d("MetaInfo", "isDetailedCheckMetaData(int pTotalPageCnt) :: Return false!!");
					return false;
				}
			}
		}
		
		DebugLog.d("MetaInfo", "isValidMetaData(int pTotalPageCnt) :: isCheckedMetaData - " + isCheckedMetaData);
		return isCheckedMetaData;
	}
	
	/** 컨텐츠 타입 설정 */
	public void setContentType(final String contentType) {
		this.contentType = contentType;
	}
	
	/** 이미지 파일 정보 리스트 설정 */
	public void setFileInfoList(final List<FileInfo> fileInfoList) {
		// The existing list object is kept and refilled, so a reference taken earlier from
		// getFileInfoList sees the new contents. A null argument throws NullPointerException in
		// either branch. In the first branch the old contents are already cleared by then.
		if (this.fileInfoList != null) {
			if (this.fileInfoList != fileInfoList) {
				this.fileInfoList.clear();
				this.fileInfoList.addAll(fileInfoList);
			}
			
		} else {
			this.fileInfoList = new ArrayList<>(fileInfoList);
		}
	}
	
	/** 호스트 주소 설정 */
	public void setHost(final String host) {
		this.host = host;
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("MetaInfo {");
		builder.append(" contentType='").append(this.contentType).append('\'');
		builder.append(", host='").append(this.host).append('\'');
		builder.append(", fileInfoList=").append(this.fileInfoList);
		builder.append(" }");
		return builder.toString();
	}
}
