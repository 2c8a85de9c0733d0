/*
 * Shows the predefined companies as cards in a RecyclerView. The list is fixed when the adapter is
 * constructed. onCreateViewHolder inflates a company_card layout into a CompanyVH.
 * onBindViewHolder fills that holder: a tap opens the company website through an ACTION_VIEW
 * intent, and the card shows either the logo image or, when there is no logo URL, the name text.
 */
package eu.brirador.mobileapr.credits;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import eu.brirador.mobileapr.marines.R;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyVH> {

    private Company[] companies;

    public CompanyAdapter() {
        super();
        this.companies = Company.getPredefinedCompanies();
    }

    @Override
    public CompanyVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.company_card, parent, false);
        return new CompanyVH(v);
    }

    @Override
    public void onBindViewHolder(CompanyVH holder, int position) {
        final Context ctx = holder.itemView.getContext();
        final Company company = companies[position];
        // A null or empty website gets no click handler, so tapping that card starts no intent.
        if (company.getWebsite() != null && !company.getWebsite().isEmpty()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = company.getWebsite();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    ctx.startActivity(i);
                }
            });
        }
        holder.role.setText(company.getDescription());

        // When there is a logo, Picasso loads it into the logotype view and the name view is
        // hidden. When there is none, the name text is shown and made visible again, because a
        // recycled holder may have hidden it earlier.
        if (company.getLogoUrl() != null && !company.getLogoUrl().isEmpty()) {
            Picasso.with(ctx).load(company.getLogoUrl()).into(holder.logotype);
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setText(company.getName());
            holder.name.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The count is always three, the length of the array fixed at construction.
        return companies.length;
    }
}
