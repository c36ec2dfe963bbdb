/*
 * A view of a grid of Cell objects, with its bounds, sizes, per-row iteration and a hasNext check.
 */
package app.grid;

import app.cells.Cell;

public interface GridSource
{
    boolean isEmpty();

    public Cell getStart();

    public Cell getEnd();

    public int length();

    public int getSize();

    public Iterable<Cell> getRowCells(int row );

    public Iterable<Cell> getRow(int row);

    public boolean hasNext();
}
