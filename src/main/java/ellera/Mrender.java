/*
 * Common contract for page renderers: single pages, page ranges with optional duplex, page size,
 * orientation and render lists.
 */
package ellera;

/** Report renderer interface */
public interface Mrender {

static final long serialVersionUID = 255102220001L;  // UID, yymmddvvvvvv

void render(Mview mview);
void render(Mview mview, int beg, int end, boolean duplex);
void render(Mview mview, int beg, int end);

void setPageSize(double width, double height);
void landscape();
void addList(RenderList renderList);
}
