/*
 * Sends a minimal check-in RPC with only latitude, longitude and user id, and turns the response
 * into a success flag.
 */
package com.alipay.mobilelbs.biz.mpaas;

import gen.lbs.rpc.report.checkin.LocationCheckInRpcService;
import gen.lbs.rpc.report.checkin.request.CheckInRequest;
import gen.lbs.rpc.report.checkin.response.CheckInResult;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

public class MPLocationReport {
    private RpcService rpcService() {
        return (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
    }

    public boolean report(double latitude, double longitude, String userId) {
        CheckInRequest req = new CheckInRequest();
        req.latitude = latitude;
        req.longitude = longitude;
        req.userId = userId;
        // The call blocks, and any exception it throws propagates to the caller. A null response
        // or one without success set gives false.
        CheckInResult rsp = rpcService().getRpcProxy(LocationCheckInRpcService.class).checkIn(req);
        if (rsp == null || !rsp.success) {
            return false;
        }
        return true;
    }
}
