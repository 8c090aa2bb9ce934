/* Stand-in for the Maximo server (not the real product): the fixed description of one attribute. */
package psdi.mbo;

public class MboValueInfoStatic extends MboValueInfo {
  public MboValueInfoStatic(MboValueInfo info) {
    super(info.getName(), info.getTypeAsInt(), info.getLength(), info.getScale(),
        info.getDomainName(), info.getRemarks(), info.isRequired());
  }
}
