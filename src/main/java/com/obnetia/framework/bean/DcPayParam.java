/*
 * Holds one order as the game fills it through the setters; JyslSDK.pay reads the product fields
 * and the price for the statistics plug-in's pay info, and the bill, server and role ids for the
 * data of result 9. The fields have no checks: an unset String stays null and an unset number
 * stays 0.
 */
package com.obnetia.framework.bean;

/** One order of the game, as JyslSDK.pay hands it to the payment service. */
public class DcPayParam {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Passed on as a float, so the pay info gets a JSON number rather than text.
     */
    private float price;
    /**
     * The game's own bill number: the pay info carries it as cpBill and result 9 returns it as
     * orderid, so the game can match the result to its order.
     */
    private String cpBill;
    private String serverId;
    private String serverName;
    private String payNotifyUrl;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
