/*
 * Plain holder for a notice's code, title and body.
 */
package unnamed;

public final class NoticeRecord {
    public int code;
    public String title;
    public String body;
}
