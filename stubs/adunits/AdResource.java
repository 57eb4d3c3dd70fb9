// Stand-in for the Google Mobile Ads SDK: an ad resource that can be released.
package adunits;

public interface AdResource {
    void destroy();
}
