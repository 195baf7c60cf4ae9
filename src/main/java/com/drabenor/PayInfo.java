/*
 * Holds the six values of a signed wallet order as plain mutable strings. Each field has a getter
 * and a setter, and nothing is checked or derived, so a caller reads back exactly what was set,
 * including null.
 */
package com.drabenor;

/** A QQ wallet order as the server signs it (the decrypted answer of the QQ order call). */
public class PayInfo {
    private String orderNo;
    private String tokenId;
    private String nonce;
    private String bargainorId;
    /**
     * The signature is stored as received alongside its type, and nothing in this class verifies
     * it against the other fields.
     */
    private String sign;
    private String signType;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getBargainorId() {
        return bargainorId;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
