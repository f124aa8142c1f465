/*
 * Stand-in for the Google Play in-app billing helper's IabResult, which the payment SDK carries in
 * its own package (Google billing is not rebuilt here): the outcome of a billing call, kept in a
 * ZPPtResult. Nothing reads it yet.
 */
package vn.zg.py.zmpsdk.helper.google;

public class IabResult {
}
