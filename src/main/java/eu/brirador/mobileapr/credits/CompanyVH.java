/*
 * Holds the logo, name and role views of one company card. ButterKnife fills the three annotated
 * fields from itemView in the constructor, so they are set before the adapter binds any data.
 */
package eu.brirador.mobileapr.credits;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.mobileapr.marines.R;

public class CompanyVH extends RecyclerView.ViewHolder {
    @BindView(R.id.company_logotype) ImageView logotype;
    @BindView(R.id.company_name) TextView name;
    @BindView(R.id.company_role) TextView role;

    public CompanyVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
