/*
 * Compares an old and a new GridSource and exposes a first character, a separator and a count.
 */
package app.grid;

public interface PairComparator
{
    public char getFirstChar();

    public char getSeparator();

    public int getCount();

    public int compare(GridSource oldGS, GridSource newGS);
}
