package de.obvitix.mobile.dtco.file;

/**
 * Tachograph generation a vehicle unit file was written by: first generation (Annex 1B), second
 * generation (Annex 1C) and its version 2.
 */
public enum DtcoFileGeneration {
    Gen1, Gen2, Gen2v2
}
