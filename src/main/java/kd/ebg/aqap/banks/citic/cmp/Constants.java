/*
 * Constants shared by the CITIC_CMP services: the version id, page sizes, the action codes written
 * into each request's action element, and the success status.
 */
package kd.ebg.aqap.banks.citic.cmp;

public interface Constants {
    String bankVersionId = "CITIC_CMP";
    int PAGE_SIZE = 100;
    int BALANCE_PAGE_SIZE = 100;
    String todayBalanceAction = "SKBALQRY"; // 账户余额查询
    String hisBalanceApplyAction = "SKBALHSQ"; // 历史余额查询申请
    String hisBalanceAction = "SKBALHCX"; // 历史余额查询
    String multiDetailAction = "SKTRNNCT"; // 多笔交易明细查询
    String singlePayAction = "SKDLTTRN"; // 单笔交易支付
    String singlePayQueryAction = "SKDLBATD"; // 支付交易状态查询

    /**
     * Any other status in a response makes the balance parsers log statusText and failReason and
     * then throw a service exception.
     */
    String SUCCESS_STATUS = "AAAAAAA"; // 交易成功返回状态
}
