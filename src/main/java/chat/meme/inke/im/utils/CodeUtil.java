/*
 * Packs a category into the top 4 bits of a 32-bit int code and a value into the low 28 bits. The
 * masks split a code into these parts, the category checks test the top 4 bits, and withCategory
 * joins a value with a category.
 */
package chat.meme.inke.im.utils;

public class CodeUtil {

    public static class CmdCode {

        /**
         * The top 4 bits are 0xF, so both isCategoryOne and isCategoryTwo return false for this
         * code.
         */
        public static final int INVALID_CODE = 0xF0000001;

        /**
         * Only the top 4 bits count: 0x10000005 is category one, while 0x30000000 matches neither
         * check.
         */
        public static boolean isCategoryOne(int code) {
            if ((code & MaskCodes.HIGH_4_BITS_MASK) == CategoryCodes.CATEGORY_ONE)
                return true;
            return false;
        }

        public static boolean isCategoryTwo(int code) {
            if ((code & MaskCodes.HIGH_4_BITS_MASK) == CategoryCodes.CATEGORY_TWO)
                return true;
            return false;
        }

        public static class ReservedCodes {

        }

        public static class ErrorCodes {
            /**
             * Each error code sits in category one, so ERROR_CODE_3 is 0x10000003 and
             * isCategoryOne returns true for it.
             */
            public static final int ERROR_CODE_1 = CategoryCodes.CATEGORY_ONE + 1;
            public static final int ERROR_CODE_2 = CategoryCodes.CATEGORY_ONE + 2;

            public static final int ERROR_CODE_3 = CategoryCodes.CATEGORY_ONE + 3;
            public static final int ERROR_CODE_4 = CategoryCodes.CATEGORY_ONE + 4;

            public static final int ERROR_CODE_5 = CategoryCodes.CATEGORY_ONE + 5;
            public static final int ERROR_CODE_6 = CategoryCodes.CATEGORY_ONE + 6;

        }

        public interface RequestCode {
            /**
             * REQUEST_PROGRESS is 274 and REQUEST_END is 275.
             */
            int REQUEST_START = 273;
            int REQUEST_PROGRESS = REQUEST_START + 1;
            int REQUEST_END = REQUEST_PROGRESS + 1;

            // 想增加一个code,可依次+1

        }

        public static class MaskCodes {
            public static final int HIGH_4_BITS_MASK = 0xF0000000;
            public static final int LOW_28_BITS_MASK = 0x0FFFFFFF;

            public static boolean noBitsInCommon(int first, int second) {
                return (first & second) == 0;
            }
        }

        public static class CategoryCodes {

            public static final int CATEGORY_ONE = 0x10000000;
            public static final int CATEGORY_TWO = 0x20000000;

            public static int withCategory(int newVal, int categoryVal) {
                // Keeps the low 28 bits of newVal and ORs in the category; & binds tighter than |.
                // If categoryVal has no low bits it is used as is, otherwise only its top 4 bits
                // are kept. Example: withCategory(0x35, 0x20000000) and withCategory(0x35,
                // 0x20000007) both give 0x20000035.
                return newVal & MaskCodes.LOW_28_BITS_MASK | (MaskCodes.noBitsInCommon(MaskCodes.LOW_28_BITS_MASK, categoryVal) ? categoryVal : categoryVal & MaskCodes.HIGH_4_BITS_MASK);
            }
        }

    }
}
