/*
 * Password validation states, each holding the message text shown for it; EMPTY, NO_LENGTH and
 * INVALID share one message, while VALID has its own.
 */
package com.ixvotor.android.harlequin.ui.setting.type;

public enum ValidatePasswordState {
    EMPTY("영문, 숫자 및 특수문자 포함 8~20자로 입력해주세요."),
    VALID("사용 가능한 비밀번호 입니다."),
    NO_LENGTH("영문, 숫자 및 특수문자 포함 8~20자로 입력해주세요."),
    INVALID("영문, 숫자 및 특수문자 포함 8~20자로 입력해주세요.");

    public String value;
    ValidatePasswordState(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }
}
