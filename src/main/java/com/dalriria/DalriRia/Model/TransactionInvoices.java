package com.dalriria.DalriRia.Model;

/**
 * An invoice of a transaction. No field is read yet, so Gson skips every key.
 */
public class TransactionInvoices {
}
