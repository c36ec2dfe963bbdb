// Stand-in for the cell type of the grid library that app.grid copies (not identified, not
// served): one cell of a grid; no member of it is called.
package app.cells;

public interface Cell {
}
