/*
 * Declares the click and PDF-file actions a web view screen delegates, letting the screen call a
 * presenter without knowing its rules.
 */
package core2.maz.com.core2.ui.webview;

import java.io.File;

public interface IWebViewPresenter {
    void performClickOnImageCropOption();
    void performClickOnShareArticle();
    void performClickOnSaveArticle();
    void performClickToGoGigyaActivity();
    void performClickOnContentMenuOption( String contentDeepLinkUrl);
    void performClickOnHomeMenuOption();
    File getPdfFilePath(String title);
    void deletaPdfFile(String title);
}
