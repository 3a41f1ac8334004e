/*
 * Holds one chat entry's file, name, date and memo strings, all set together through the
 * constructor.
 */
package jp.gr.java_conf.chronochart_g;

public class ChatMessage {
    public String file;
    public String name;
    public String date;
    public String memo;

    public ChatMessage(String file, String name, String date, String memo) {
        this.file = file;
        this.name = name;
        this.date = date;
        this.memo = memo;
    }
}
