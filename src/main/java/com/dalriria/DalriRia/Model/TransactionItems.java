/*
 * Plain mutable holder for one transaction: its ids and status codes, reference and merchant
 * codes, mode and type, several dates, an amount, a TransactionMerchant and a list of
 * TransactionInvoices. Every getter returns its field as stored and every setter overwrites it
 * with no validation or conversion, so the object holds whatever values the caller or a mapping
 * layer puts into it. Until set, ints read 0, the float reads 0.0, and the strings, merchant and
 * invoice list read null.
 */
package com.dalriria.DalriRia.Model;

import java.util.ArrayList;

public class TransactionItems {
    /**
     * Two int fields carry status: status here and transStatus as a string below; they are stored
     * separately and never derived from each other.
     */
    private int transactionId,status,payeeMerchantId;
    /**
     * All dates are kept as raw strings; nothing here parses or compares them.
     */
    private String transactionDate,trRefId,merchantCode,transStatus,mode,transactionType
            ,successDate, settledDate;
    /**
     * A float amount holds about seven significant digits, so large amounts can lose paise when
     * read back.
     */
    private float transactionAmount;
    private TransactionMerchant merchant;
    private ArrayList<TransactionInvoices> invoices;

    public String getSettledDate() {
        return settledDate;
    }

    public void setSettledDate(String settledDate) {
        this.settledDate = settledDate;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public float getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(float transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTrRefId() {
        return trRefId;
    }

    public void setTrRefId(String trRefId) {
        this.trRefId = trRefId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayeeMerchantId() {
        return payeeMerchantId;
    }

    public void setPayeeMerchantId(int payeeMerchantId) {
        this.payeeMerchantId = payeeMerchantId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getSuccessDate() {
        return successDate;
    }

    public void setSuccessDate(String successDate) {
        this.successDate = successDate;
    }

    public TransactionMerchant getMerchant() {
        return merchant;
    }

    public void setMerchant(TransactionMerchant merchant) {
        this.merchant = merchant;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public ArrayList<TransactionInvoices> getInvoices() {
        return invoices;
    }

    /**
     * Keeps the given list reference; later changes to that list by the caller are seen here too.
     */
    public void setInvoices(ArrayList<TransactionInvoices> invoices) {
        this.invoices = invoices;
    }
}
