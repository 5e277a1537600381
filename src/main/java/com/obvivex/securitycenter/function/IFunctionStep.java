/*
 * Callback a chain step uses to pass the server host onward.
 */
package com.obvivex.securitycenter.function;

public interface IFunctionStep {
    /**
     * Implementations get the base URL that the finished steps used; the boolean carries no
     * decision in the shown calls.
     */
    void onResult(boolean result,String realHost);
}
