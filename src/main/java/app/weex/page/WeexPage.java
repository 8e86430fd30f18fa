/*
 * Lifecycle callbacks a Weex page host implements: render phases, visibility, foreground changes,
 * reload.
 */
package app.weex.page;

public interface WeexPage {
	public void renderPage();
	public void preRenderPage();
	public void postRenderPage();
	public void onViewAppear(); //至最前端
	public void onViewDisappear();
	public void pageForeground();//整个Page至于前端
	public void pageBackground();
	public String getBundleUrl();
	public void reloadPage();
}
