/*
 * Three gateway roles; BaseGatewayActivity maps a device's gateway type text onto one of them.
 */
package com.ralralio.homecontroller.devicemanage.gateway;

public enum GatewayEnum {
    MASTER,
    SLAVE,
    ORDINARY
}
