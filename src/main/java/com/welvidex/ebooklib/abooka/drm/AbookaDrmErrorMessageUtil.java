package com.welvidex.ebooklib.abooka.drm;

import android.util.Log;

public class AbookaDrmErrorMessageUtil {
    private static String logTag                    = AbookaDrmErrorMessageUtil.class.getSimpleName();

    /**
     * abooka에서 발생한 DrmError코드에 해당하는 메시지 반환
     */
    public static String getErrorMessage(long errorCode, String defaultMessage) {
        String returnMessage = defaultMessage;

        if (errorCode == -1055784951L) {
            returnMessage = "데이터가 손상 되었습니다.";

        } else if (errorCode == -1055784943L) {
            returnMessage = "파일을 저장하는데 실패하였습니다.";

        } else if (errorCode == -1055784942L) {
            returnMessage = "유효기간이 지난 상품입니다.";

        } else if (errorCode == -1055784941L) {
            returnMessage = "유효기간이 지난 상품입니다.";

        } else if (errorCode == 0x00300005L) {
            returnMessage = "주문의 최대 디바이스 등록 수를 초과하였습니다.";

        } else if (errorCode == -4291821559L) {
            returnMessage = "인증에 실패하였습니다.";

        } else {
            Log.e("inno", logTag + ", 오류가 발생하였습니다. DrmError(" + Long.toHexString(errorCode)
                    .toUpperCase() + ")");
        }

        return returnMessage;
    }

    /**
     * drm 에러코드가 기간만료에 해당하는지 판별한다.
     */
    public static boolean isExpired(long errorCode) {
        if (errorCode == -1055784942L) { return true; }
        if (errorCode == -1055784941L) { return true; }
        return false;
    }

}
