/*
 * Assigns the company_list RecyclerView to CreditsFragment's mRecyclerView field for ButterKnife,
 * and clears it again on unbind.
 */
package eu.brirador.mobileapr.credits;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class CreditsFragment_ViewBinding implements Unbinder {
  private CreditsFragment target;

  public CreditsFragment_ViewBinding(CreditsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.company_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CreditsFragment target = this.target;
    // Because target is cleared before the field, unbind works only once; any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
