/*
 * Holds the name, website, description and logo URL of a credited organisation, and provides a
 * fixed list of three such entries. CompanyAdapter uses that list to show the credits cards.
 */
package eu.brirador.mobileapr.credits;

public class Company {
    private String name;
    private String website;
    private String description;
    private String logoUrl;

    public Company(String name, String website, String description, String logoUrl) {
        this.name = name;
        this.website = website;
        this.description = description;
        this.logoUrl = logoUrl;
    }

    @Override
    public String toString() {
        // A null description becomes an empty string, so the text does not read "null" for it. A
        // null name or website is still printed as "null".
        return this.name + " " + (this.description != null ? this.description : "") + " " + this.website;
    }

    /**
     * Builds a new array on each call, so a caller that changes its array does not affect the
     * array any other caller gets.
     */
    public static Company[] getPredefinedCompanies() {
        return new Company[]{
                new Company(
                        "Example Research Institute",
                        "http://203.0.113.10:8000/",
                        "Marine Conus API",
                        "http://media.example/logos/institute.png"),
                new Company(
                        "Sample Software Lab",
                        "http://lab.example/online/en/",
                        "Mobile apps development",
                        "http://media.example/logos/lab.png"),
                new Company(
                        "Demo Cloud Project",
                        "https://cloud-project.example/",
                        "Project H2020",
                        "http://media.example/logos/cloud.png")
        };
    }

    public String getName() {
        return this.name;
    }

    public String getWebsite() {
        return this.website;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }
}
