/*
 * Receives the dialog target chosen, "wechat" or "wechatComments".
 */
package app.share;

public interface ShareClickListener {

    void onClick(String shareMode);
}
