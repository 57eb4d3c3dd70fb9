// Stand-in for the Google Mobile Ads SDK: the response of a banner load (the stand-in never
// creates one, since no load succeeds).
package adunits;

public final class AdResponseHolder implements AdResource {
    @Override
    public void destroy() {
    }
}
