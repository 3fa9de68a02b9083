/*
 * String helpers in which null and blank strings both count as empty.
 */
package app.common;

public class StringUtils {
    public static boolean isEmpty(String content){
        return  null==content||"".equals(content.trim());
    }

    /**
     * 去除最后一位字符
     * @return
     */
    public static String removeLastChar(String content){
        // Null or blank input comes back unchanged; "abc" becomes "ab".
        if(isEmpty(content)){
            return  content;
        }
        return  content.substring(0,content.length()-1);
    }
}
