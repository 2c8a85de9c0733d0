/*
 * Connects CompanyVH to its views for ButterKnife. The constructor looks up three views by id in
 * the source view and assigns them to the holder's package-private fields. unbind sets those
 * fields back to null.
 */
package eu.brirador.mobileapr.credits;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class CompanyVH_ViewBinding implements Unbinder {
  private CompanyVH target;

  public CompanyVH_ViewBinding(CompanyVH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from
    // source or the view has another type.
    target.logotype = Utils.findRequiredViewAsType(source, R.id.company_logotype, "field 'logotype'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'name'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.company_role, "field 'role'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyVH target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logotype = null;
    target.name = null;
    target.role = null;
  }
}
