/*
 * Stand-in for ZBar for Android (net.sourceforge.zbar, the zbar jar with its native decoder), class
 * net.sourceforge.zbar.SymbolSet. Decoding is handed on to ZXing (com.google.zxing:core).
 */
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/** The barcodes found by the last scan. */
public class SymbolSet extends AbstractCollection<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
