/*
 * Binds the country row holder's two views by id from the item view, and clears them again in
 * unbind. The target is nulled on the first unbind, so a second unbind throws
 * IllegalStateException.
 */
package core2.maz.com.core2.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class SearchCountryAdapter$SearchCountryViewHolder_ViewBinding implements Unbinder {
  private SearchCountryAdapter.SearchCountryViewHolder target;

  @UiThread
  public SearchCountryAdapter$SearchCountryViewHolder_ViewBinding(
      SearchCountryAdapter.SearchCountryViewHolder target, View source) {
    this.target = target;

    // ButterKnife throws, naming the quoted field, if the id is missing or the view has another
    // type.
    target.linLay_country = Utils.findRequiredViewAsType(source, R.id.linLay_country, "field 'linLay_country'", LinearLayout.class);
    target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCountryAdapter.SearchCountryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linLay_country = null;
    target.tv_countryName = null;
  }
}
