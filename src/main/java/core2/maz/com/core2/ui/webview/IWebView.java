/*
 * Declares the callbacks a web view screen exposes to its presenter: navigation, result codes,
 * alerts, save, share and crop actions, plus read access to the selected menu, lock state, menu
 * list and preferences.
 */
package core2.maz.com.core2.ui.webview;

import android.content.SharedPreferences;

import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

public interface IWebView {
   void setCurrentItem(int i);
   void goToLoginActivity();
   void setWebResult(int code);
   void goToBaseActivityLoginMethod();
   void handleSaveAction();
   void showAlertDialog(int msgId);
   void goToGigyaActivity();
   void shareArticle();
   void cropArticle();
   Menu getSelectedMenu();
   /**
    * Consulted only when no metering is configured; with metering, the presenter asks the metering
    * manager instead.
    */
   boolean isLocked();
   ArrayList<Menu> getMenuList();
   SharedPreferences getSharedPreferenceObject(String key);
}
