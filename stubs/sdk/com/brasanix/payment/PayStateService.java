// Stand-in for the maker's paid service, which is not rebuilt: it answers "unpaid" (no custom
// loading page, no copyright), unless a test sets it otherwise with setPaid.
package com.brasanix.payment;

public class PayStateService {

    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isLoadingPage() {
        return paid;
    }

    public static String getLoadingPageImage() {
        return "";
    }

    public static String getImgUrl() {
        return "";
    }

    public static boolean isCopyright() {
        return paid;
    }
}
