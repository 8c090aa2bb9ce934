/* Stand-in for the Maximo server (not the real product): a set with no table of its own. */
package psdi.mbo;

public interface FauxMboSetRemote extends MboSetRemote {
}
