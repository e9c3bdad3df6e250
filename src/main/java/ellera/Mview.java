/*
 * Records drawing calls as a list of PaintAction records in centimetre coordinates and replays
 * them later onto a Graphics2D. Each drawing method stamps the current pen position into a new
 * action. Colours, fonts, strokes and images go into four shared tables, and the actions hold
 * indexes into them, so repeated equal objects are stored once. savePage snapshots the current
 * action list as a page, and loadPage makes a saved page current again. paint converts each action
 * to pixels, adding the origin offset and applying any scale set through scale and translate.
 */
package ellera;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

/**
 * 動的にスクリーンイメージの描画を可視化できるクラス。<p>
 * 
 * 作画データをオブジェクトとして取り込み、ページ単位で保存する<br>
 * デバイスに依存しないベクトルグラフィックである。<p>
 * 保存の際は画像・フォント・色・ストロークのオブジェクトの重複を排除している。
 */
public class Mview {
	
	static final long serialVersionUID = 255102220001L;

	/**
	 * Alignment codes stored in a text action's flag. paint shifts x left by the full string width
	 * for RIGHT and by half for MIDDLE. For LEFT, or any other value, it does not shift x.
	 */
	public static final int LEFT       = -1;
	public static final int MIDDLE     = 0;
	public static final int RIGHT      = 1;

	/**
	 *　画面描画上のX座標オフセット。
	 */
	int tx = 0;
	/**
	 *　画面描画上のY座標オフセット。
	 */
	int ty = 0;
	/**
	 *　X軸スケール
	 */
	double sx = 0.0;
	/**
	 *　Y軸スケール
	 */
	double sy = 0.0;
	
	/**
	 * デバイス解像度(dpiとcmの関係）
	 */
	public static final float resolution = 72 / 2.54f;
	/**
	 * Current pen position in centimetres. Every recorded shape or text takes it as its anchor.
	 * Only setLocation, setX, setY, tab, lineFeed and reset move it; the drawing calls themselves
	 * never do.
	 */
	private float x, y;
	/**
	 * lineSize is the cm step taken by lineFeed and is recomputed from the point size on each
	 * setFont. colSize is the cm width of one tab column.
	 */
	private float lineSize, colSize;
	/**
	 * Origin shift in cm, added at paint time rather than when an action is recorded, so changing
	 * it also moves every action already on the list.
	 */
	private float xOffset, yOffset;
	/**
	 * vAction is the current list of PaintAction records, and vPage holds one saved action list
	 * per page. vObj holds four lookup tables, indexed by IMG, FNT, COL and STK.
	 */
	private Mvector vAction, vPage, vObj[];

	/**
	 * Indexes into vObj, also passed as the id argument of addObject and getObject.
	 */
	public final int IMG = 0;
	public final int FNT = 1;
	public final int COL = 2;
	public final int STK = 3;
	private int maxAscent = 0;

	/**
	 * コンストラクタ
	 * 
 	 * <pre>
 	 * mview = new Mview();
 	 * </pre>
 	 * 
 	 * と使用して、スクリーン画面イメージの描画コンテキストを動的に生成可能な
 	 * オブジェクト機能。
 	 * 
 	 * 与えられた描画情報をページ単位で保存する。
	 */
	public Mview() {
		x = 0.0f;
		y = 0.0f;
		vAction = new Mvector();
		vPage = new Mvector();
		// The first line step comes from a default Vfont's size; a 12 point size would give 12 /
		// 72 * 2.54, about 0.42 cm.
		lineSize = (new Vfont()).getSize2D() / 72 * 2.54f;
		colSize = 0.25f;
		int i = 0;
		// One table per object kind, so an index held by an action only has meaning within its own
		// kind.
		vObj = new Mvector[4];
		while (i < vObj.length) {
			vObj[i++] = new Mvector();
		}
	}

	/**
	 * イメージ描画座標の取り出し。<p>
	 * X座標を返す単純なゲッター。
	 */
	public float getX() {
		return x;
	}

	/**
	 * イメージ描画座標の取り出し。<p>
	 * Y座標を返す単純なゲッター。
	 */
	public float getY() {
		return y;
	}

	/**
	 * ページの読み込み。<p>
	 * 指定ページの描画コンテキストを読み込み、Mviewのメイン表示を切り替える。
	 * @param page 読み込むページ。
	 */
	public void loadPage(int page) {
		// The page's actions are copied into a fresh list, so further drawing adds to the current
		// list and leaves the saved page as it was. The pen position and origin are not reset.
		Mvector vAct = (Mvector) vPage.elementAt(page);
		vAction = new Mvector();
		int i = 0, j = vAct.size();
		while (i < j) {
			vAction.addElement(vAct.elementAt(i++));
		}
	}

	/**
	 * 保存している総ページ数。<p>
	 * 保存されている作図コンテキストの保存されている総ページ数を取得する。
	 * @return 総ページ数。
	 */
	public int getPageCount() {
		return vPage.size();
	}

	/**
	 * 作図ページの保存。<p>
	 * 現在の描画コンテキストの複製を保存し一枚のページとする。メインの
	 * 描画コンテキストはそのまま残る。
	 */
	public void savePage() {
		// Copying into a new list keeps the saved page fixed when the current list is later
		// replaced by reset or loadPage, or grown by further drawing calls.
		Mvector vBuff = new Mvector();
		int i = 0, j = vAction.size();
		while (i < j) {
			vBuff.addElement(vAction.elementAt(i++));
		}
		vPage.addElement(vBuff);
	}

	/**
	 * 改行。<p>
	 * 改行されたのと同じ効果をあたえる。改行サイズ分Y座標を進める。
	 */
	public void lineFeed() {
		// Returns to the left edge; with a 0.42 cm line step, y moves from 1.0 to 1.42.
		x = 0.0f;
		y += lineSize;
	}

	/**
	 * 描画コンテキストのリセット。<p>
	 * 現在読み込まれている描画コンテキストのみをリセットする。
	 */
	public void reset() {
		// Only the current action list and pen position are cleared. Saved pages, the object
		// tables, the origin and the scale all stay.
		y = 0.0f;
		x = 0.0f;
		vAction = new Mvector();
	}

	/**
	 * ページのリセット。<p>
	 * 保存されている作図コンテキストをすべてリセットする。
	 */
	public void resetPage() {
		// The object tables are kept, so ids found earlier still resolve for later pages.
		vPage = new Mvector();
	}

	/**
	 * Returns the table index of an object matching o, adding o at the end when none matches. Two
	 * Vimage objects are compared with isSameImage, and all other pairs with equals. For example,
	 * calling setColor(Color.RED) twice on an empty colour table returns 0 both times and stores
	 * one entry. The search is linear over the table of that kind.
	 */
	public int addObject(int id, Object o) {
		for (int i = 0; i < vObj[id].size(); i++) {
			Object oBuff = vObj[id].elementAt(i);
			
			if (oBuff instanceof Vimage && o instanceof Vimage) {
				if (((Vimage) oBuff).isSameImage((Vimage) o))
					return i;
			} else {
				if (oBuff.equals(o))
					return i;
			}
		}
		vObj[id].addElement(o);
		return vObj[id].size() - 1;
	}

	/**
	 * 作図色の設定。<p>
	 * 色パラメータを与え描画色を直接設定する。
	 * @param color 描画色を与える。
	 */
	public void setColor(Color color) {
		// Action id 1 stores only the colour's table index; paint looks the Color up again when
		// replaying.
		PaintAction paAct = new PaintAction(1);
		paAct.flag = addObject(COL, color);
		vAction.addElement(paAct);
	}

	/**
	 * 作図色の設定。<p>
 	 * 色パラメータIDを与え描画色を登録された色の中から設定する。
	 * @param id 描画色のIDを与える。
	 */
	public void setColor(int id) {
		// The id is not checked here. It must be a valid colour-table index by the time paint
		// runs, because paint casts that entry to Color.
		PaintAction paAct = new PaintAction(1);
		paAct.flag = id;
		vAction.addElement(paAct);
	}

	/**
	 * 段組みサイズの変更。<p>
	 * 内部の段組みのサイズを変更する。タブエミュレーション
	 * を実行する際にこの段組サイズを元に変位を行う。初期設定０．２５センチ
	 * がデフォルトとなる。
	 * @param size 段組みサイズをcmで与える。
	 */
	public void setColumnSize(float size) {
		// Affects only later tab calls; x positions already set are not recomputed.
		colSize = size;
	}

	/**
	 * フォントの設定。<p>
	 * 描画フォントを直接設定する。文字サイズから<br>
	 * 改行サイズが設定される。
	 * @param fn 設定フォント。
	 */
	public void setFont(Font fn) {
		PaintAction paAct = new PaintAction(2);
		// The Font is wrapped in a new Vfont so addObject can compare it with the Vfont entries
		// already stored.
		Vfont vfBuff = new Vfont(fn);
		paAct.flag = addObject(FNT, vfBuff);
		// Points to cm: size / 72 inches times 2.54, so a 10 point font gives a line step of about
		// 0.35 cm.
		lineSize = vfBuff.getSize2D() / 72 * 2.54f;
		vAction.addElement(paAct);
	}

	/**
	 * フォントの設定。<p>
	 * 描画フォントをVfont形式で設定する。文字サイズから<br>
	 * 改行サイズが設定される。
	 * @param vf 設定フォント。
	 */
	public void setFont(Vfont vf) {
		PaintAction paAct = new PaintAction(2);
		paAct.flag = addObject(FNT, vf);
		lineSize = vf.getSize2D() / 72 * 2.54f;
		vAction.addElement(paAct);
	}

	/**
	 * フォントの設定。<p>
	 * 描画フォントをフォントIDで設定する。文字サイズから<br>
	 * 改行サイズが設定される。
	 * @param id 設定フォントID。
	 */
	public void setFont(int id) {
		PaintAction paAct = new PaintAction(2);
		paAct.flag = id;
		// Unlike the other id setters, this one reads the font table at once to recompute the line
		// step, so the id must already be registered.
		Vfont vf = (Vfont) vObj[FNT].elementAt(id);
		lineSize = vf.getSize2D() / 72 * 2.54f;
		vAction.addElement(paAct);
	}
	
	/**
	 * 改行サイズの設定。<p>
	 * 内部の改行サイズ計算パラメータを直接設定する。通常のフォントの設定のとき、<br>
	 * 文字サイズを基礎として自動的に改行サイズを計算し設定する。
	 * @param size 改行サイズをcmで設定。
	 */
	public void setLineSize(float size) {
		// The next setFont call replaces this value with one computed from the font size.
		lineSize = size;
	}

	/**
	 * イメージ描画座標の設定。<p>
	 * イメージ描画座標(x,y)の設定を行う。
	 * @param x 原点から水平位置を与える。
	 * @param y 原点から垂直位置を与える。
	 */
	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * イメージ描画座標の設定。<p>
	 * イメージ描画座標のX座標を設定する。
	 * @param x 原点から水平位置を与える。
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * イメージ描画座標の設定。<p>
	 * イメージ描画座標のY座標を設定する。
	 * @param y 原点から垂直位置を与える。
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * 描画原点位置の設定。<p>
	 * 描画原点(x,y)へのオフセット量の設定を行う。
	 * @param x 設定原点からの水平オフセット量を与える。
	 * @param y 設定原点からの垂直オフセット量を与える。
	 */
	public void setOrigin(float x, float y) {
		xOffset = x;
		yOffset = y;
	}

	/**
	 * ストロークの設定。<p>
	 * 描画ストロークを直接設定する。
	 * @param st ストローク。 
	 */
	public void setStroke(Stroke st) {
		PaintAction paAct = new PaintAction(3);
		// Strokes are matched with equals. A stroke class that does not override equals is only
		// reused when the same instance is passed again.
		paAct.flag = addObject(STK, st);
		vAction.addElement(paAct);
	}

	/**
	 * ストロークの設定。<p>
	 * ストロークをIDを元に描画ストロークを設定する。
	 * @param id ストローク
	 */
	public void setStroke(int id) {
		PaintAction paAct = new PaintAction(3);
		paAct.flag = id;
		vAction.addElement(paAct);
	}

	/**
	 * タブ機能エミュレーション。<p>
	 * 現在の描画位置を指定の段組み(col)へ移動する。
	 * @param col 段組みサイズを単位とした移動先の段組み。
	 */
	public void tab(int col) {
		// Absolute, not relative: with the default 0.25 cm column, tab(4) puts x at 1.0 cm
		// whatever x was before.
		x = col * colSize;
	}

	/**
	 * イメージの描画。<p>
	 * 与えられたイメージをスクリーンイメージとして描画する。
	 * @param img イメージオブジェクト。
	 * @param ddx 描画幅。
	 * @param ddy 描画高さ。
	 */
	public void drawImage(Image img, float ddx, float ddy) {
		// Action id 4 keeps the pen position and the requested size in cm. The image goes into the
		// image table and is looked up by index at paint time.
		PaintAction paAct = new PaintAction(4);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		Vimage vbImage = new Vimage(img);
		paAct.flag = addObject(IMG, vbImage);
		vAction.addElement(paAct);
	}

	/**
	 * イメージファイルの描画。<p>
	 * イメージファイル名からイメージを読み込み、スクリーンイメージ
	 * として描画する。
	 * @param fname ファイル名
	 * @param ddx 描画幅。
	 * @param ddy 描画高さ。
	 */
	public void drawImage(String fname, float ddx, float ddy) {
		PaintAction paAct = new PaintAction(4);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		// When the stored Vimage carries a file name, paint reloads the image from that file on
		// every replay.
		Vimage vbImage = new Vimage(fname);
		paAct.flag = addObject(IMG, vbImage);
		vAction.addElement(paAct);
	}

	/**
	 * イメージファイルの描画。<p>
	 * 登録されたイメージを（ID) からイメージを読み込み、スクリーンイメージ
	 * として描画する。
	 * @param flag 読み込むイメージのID。
	 * @param ddx 描画幅。
	 * @param ddy 描画高さ。
	 */
	public void drawImage(int flag, float ddx, float ddy) {
		PaintAction paAct = new PaintAction(4);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		// The flag is stored unchecked and must index the image table when paint runs.
		paAct.flag = flag;
		vAction.addElement(paAct);
	}

	/**
	 * イメージファイルの描画。<p>
	 * 与えられたVimageからイメージを読み込み、スクリーンイメージ
	 * として描画する。
	 * @param vbImage 
	 * @param ddx 
	 * @param ddy
	 */
	public void drawImage(Vimage vbImage, float ddx, float ddy) {
		PaintAction paAct = new PaintAction(4);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		// addObject compares the given Vimage with stored images using isSameImage before adding
		// it.
		paAct.flag = addObject(IMG, vbImage);
		vAction.addElement(paAct);
	}

	/**
	 * 円の描画。<p>
	 * 現在のイメージ描画座標に外接する円を描画する。
	 * @param ddx 
	 * @param ddy
	 */
	public void drawOval(float ddx, float ddy) {
		// The pen position is the top-left corner of the oval's bounding box, and ddx and ddy are
		// its width and height in cm.
		PaintAction paAct = new PaintAction(5);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		vAction.addElement(paAct);
	}

	/**
	 * 四角の描画。<p>
	 *
	 * @param ddx 
	 * @param ddy
	 */
	public void drawRect(float ddx, float ddy) {
		PaintAction paAct = new PaintAction(6);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		vAction.addElement(paAct);
	}

	/**
	 * 文字列の描画。<p>
	 * 配置(LEFT, MIDDLE, RIGHT)を指定して描画する。
	 * @param text
	 * @param ddx 配置
	 */
	public void drawText(String text, int ddx) {
		// Action id 7 stores the text in object and the alignment code in flag. The pen position
		// marks the top of the text, because paint moves it down to the baseline.
		PaintAction paAct = new PaintAction(7);
		paAct.x = x;
		paAct.y = y;
		paAct.object = text;
		paAct.flag = ddx;
		vAction.addElement(paAct);
	}

	/**
	 * 文字列の描画。<p>
	 * 
	 * 左寄せの指定で描画する。
	 * @param text　文字列
	 */
	public void drawText(String text) {
		drawText(text, LEFT);
	}

	/**
	 * 直線描画
	 * 
	 * 現在のイメージ描画座標点から指定の座標点(ddx,ddy)に線を引く。
	 * @param ddx 終点データのX座標
	 * @param ddy 終点データのY座標
	 */
	public void lineTo(float ddx, float ddy) {
		// Unlike the shape calls, width and height here hold the end point's coordinates in cm,
		// which is why paint adds the origin offset to them. The pen is not moved to the end
		// point.
		PaintAction paAct = new PaintAction(8);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		vAction.addElement(paAct);
	}

	/**
	 * Same fields as drawOval, replayed with fillOval under action id 9.
	 */
	public void fillOval(float ddx, float ddy) {
		PaintAction paAct = new PaintAction(9);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		vAction.addElement(paAct);
	}

	/**
	 * Same fields as drawRect, replayed with fillRect under action id 10.
	 */
	public void fillRect(float ddx, float ddy) {
		PaintAction paAct = new PaintAction(10);
		paAct.x = x;
		paAct.y = y;
		paAct.width = ddx;
		paAct.height = ddy;
		vAction.addElement(paAct);
	}

	/**
	 * 文字列の描画。<p>
	 * 回転角度を指定して描画する。
	 * @param text　文字列
	 * @param degree 回転角度(度)
	 */
	public void rotateText(String text, int degree) {
		// Action id 11 keeps the angle in degrees in flag. paint rotates the text about the pen
		// position and applies no alignment.
		PaintAction paAct = new PaintAction(11);
		paAct.x = x;
		paAct.y = y;
		paAct.object = text;
		paAct.flag = degree;
		vAction.addElement(paAct);
	}

	/**
	 * 寸法変換。<p>
	 * デバイス寸法解像度による幾何学データの寸法変換を行う。<br>
	 * 72 pixel/inch = 2,54cm/1inch → 1 pixel = 0.0352 cm
	 * 
	 * @param cm センチメートル
	 */
	public static int toPixel(float cm) {
		// Truncates toward zero: 1 cm is 72 / 2.54 = 28.35 pixels and becomes 28.
		return (int) (resolution * cm);
	}

	/**
	 * 寸法変換。<p>
	 * デバイス寸法解像度による幾何学データの寸法変換を行う。
	 * 72 pixel/inch = 2,54cm/1inch → 1 pixel = 0.0352 cm
	 * 
	 * @param dot ピクセル
	 */
	public static float toCentimeter(int dot) {
		// Not an exact inverse of toPixel because of that truncation: 28 pixels come back as about
		// 0.99 cm.
		return dot / resolution;
	}
	
	/**
	 * Vimageインターフェース
	 * ファイルからイメージを読み込み、ファイルのオブジェクトの重複を
	 * 排除して手続きを返す外部インターフェース。
	 * 
	 * @param fname 読み込みファイル名
	 * @return 読み込んだイメージの取得
	 */
	public Image addImage(String fname) {
		// Searches the image table by file name and registers a new Vimage only when none matches,
		// so repeated calls with one file share one entry. Unlike addObject, it returns the image
		// rather than an index.
		Vimage vi;
		for (int i = 0; i < vObj[IMG].size(); i++) {
			vi = (Vimage) vObj[IMG].elementAt(i);
			if (vi.isSameImage(fname))
				return vi.getImage();
		}
		vi = new Vimage(fname);
		vObj[IMG].addElement(vi);
		return vi.getImage();
	}

	/**
	 * Vimageインターフェース
	 * ファイルからイメージを読み込み、ファイルのオブジェクトの重複を
	 * 排除して手続きを返す外部インターフェース。
	 * 
	 * @param fname 読み込みファイル名
	 * @return 読み込んだイメージの取得
	 */
	public Vimage vAddImage(String fname) {
		// Same lookup as addImage, but returns the Vimage, which can then be passed to
		// drawImage(Vimage, ...).
		Vimage vi;
		for (int i = 0; i < vObj[IMG].size(); i++) {
			vi = (Vimage) vObj[IMG].elementAt(i);
			if (vi.isSameImage(fname))
				return vi;
		}
		vi = new Vimage(fname);
		vObj[IMG].addElement(vi);
		return vi;
	}

	/**
	 * Builds a fresh Vimage on every call without touching any table; paint uses it to reload
	 * file-backed images.
	 */
	public static Image loadImage(String fname) {
		Vimage vi = new Vimage(fname);
		return vi.getImage();
	}

	/**
	 * Returns the saved pages from startPage to endPage inclusive, so pages 2 to 4 give an array
	 * of three lists. Both bounds must lie within the saved pages.
	 */
	public Mvector[] getAction(int startPage, int endPage) {
		Mvector[] mvPage = new Mvector[endPage - startPage + 1];
		int iBuff = 0;
		while (iBuff < mvPage.length) {
			mvPage[iBuff++] = new Mvector();
		}
		int i = startPage;
		int j = endPage;
		while (i <= j) {
			mvPage[i - startPage] = (Mvector) vPage.elementAt(i);
			i++;
		}
		return mvPage;
	}

	/**
	 * key must be an index in the table selected by id.
	 */
	public Object getObject(int id, int key) {
		return vObj[id].elementAt(key);
	}

	/**
	 * Returns the table itself, so changes made through it alter what the indexes held by recorded
	 * actions refer to.
	 */
	public Mvector getImages() {
		return vObj[IMG];
	}

	public Mvector getColors() {
		return vObj[COL];
	}

	public Mvector getFonts() {
		return vObj[FNT];
	}

	public Mvector getStrokes() {
		return vObj[STK];
	}

	/**
	 * スクリーンイメージの描画。<p>
	 * Graphics2Dの指定のデバイスコンテキストにこのクラスで生成され
	 * た描画イメージを描画する。
	 * 
	 * @param g2  Graphics2Dのオブジェクトを与える。
	 */
	public void paint(Graphics2D g2) {
		int i = 0;
		int j = vAction.size();
		System.out.println("sx = " + sx + ", sy = " + sy);
		// Scaling and translation apply only when both scales are positive. Because the
		// translation follows the scale, tx and ty are scaled too, and the transform stays on g2
		// after paint returns.
		if(sx > 0.0 && sy > 0.0) {
			g2.scale(sx, sy);
			g2.translate(tx, ty);
		}
		
		while (i < j) {
			PaintAction paAct = (PaintAction) vAction.elementAt(i ++);
			// Each action's position is its cm value plus the origin offset, converted to pixels
			// once per action.
			int x = toPixel(paAct.x + xOffset);
			int y = toPixel(paAct.y + yOffset);
			int width, height;
			
			if (paAct.id == 8) {
				// 直線の終点は座標なので原点オフセットを加える
				width = toPixel(paAct.width + xOffset);
				height = toPixel(paAct.height + yOffset);
			} else {
				width = toPixel(paAct.width);
				height = toPixel(paAct.height);
			}
			
			// Ids 1 to 3 change g2 state for the actions that follow, so the order of the list
			// decides which colour, font and stroke each shape gets.
			if (paAct.id == 1)
				g2.setColor((Color) vObj[COL].elementAt(paAct.flag));
			else if (paAct.id == 2)
				g2.setFont(((Vfont) (vObj[FNT].elementAt(paAct.flag))).getFont());
			else if (paAct.id == 3)
				g2.setStroke((Stroke) (vObj[STK].elementAt(paAct.flag)));
			else if (paAct.id == 4) {
				Vimage vi = (Vimage) vObj[IMG].elementAt(paAct.flag);
				Image iBuff = null;
				if (vi.fileName() != null) {
					// ファイル名があれば描画の都度読み込み、描画後に解放する。
					iBuff = Mview.loadImage(vi.fileName());
					// A new Container serves as the image observer for each draw.
					g2.drawImage(iBuff, x, y, width, height, new Container());
					iBuff.flush();
				}
				else
					g2.drawImage(vi.getImage(), x, y, width, height, new Container());
			} else if (paAct.id == 5) {
				g2.drawOval(x, y, width, height);
			} else if (paAct.id == 6) {
				g2.drawRect(x, y, width, height);
			} else if (paAct.id == 7) {
				// The width is measured with whatever font the replayed actions last set on g2.
				// For a 50 pixel string at x = 100, RIGHT draws from 50 and MIDDLE from 75.
				FontMetrics fm = g2.getFontMetrics();
				int w = fm.stringWidth((String) (paAct.object));
				
				if (paAct.flag == RIGHT)
					x = x - w;
				else if (paAct.flag == MIDDLE)
					x = x - (w / 2);
				// x , yに関してはgraphics2Dはベースラインで処理される。defaultは左下のため
				// baseline座標をずらしてやることでParagraphにあわせる。
				y = y + fm.getMaxAscent();
				g2.drawString((String) (paAct.object), x, y);
			} else if (paAct.id == 8) {
				g2.drawLine(x, y, width, height);
			} else if (paAct.id == 9) {
				g2.fillOval(x, y, width, height);
			} else if (paAct.id == 10) {
				g2.fillRect(x, y, width, height);
			} else if (paAct.id == 11) {
				// The outline is shifted down by its bounds height so the text hangs below the
				// anchor. g2 is then translated to the pen position and rotated, and the saved
				// transform is restored so later actions are not rotated.
				AffineTransform at1 = new AffineTransform();
				TextLayout textLayout = new TextLayout((String) (paAct.object), g2.getFont(), g2.getFontRenderContext());
				AffineTransform at = new AffineTransform();
				at.translate(0.0f, (float) textLayout.getBounds().getHeight());
				AffineTransform save = g2.getTransform();
				Shape shape = textLayout.getOutline(at);
				// transform to the rotated orientation
				at1.setToIdentity();
				shape.getBounds();
				at1.translate(x, y);
				at1.rotate(Math.toRadians(paAct.flag));
				g2.transform(at1);
				g2.fill(shape);
				g2.setTransform(save);
			}
		}
	}

	/**
	 * スケールを設定するインターフェース。<p>
	 * この関数でスケールを設定した場合描画のスケーリングが自動的に実行される。
	 * @param sx
	 * @param sy
	 */
	public void scale(double sx, double sy) {
		// Only stored here; it takes effect on the next paint. A zero or negative value in either
		// argument turns both scaling and translation off.
		this.sx = sx;
		this.sy = sy;
	}
	
	/**
	 * Arguments are in cm and are converted to pixels here. They act only while both scale factors
	 * are positive.
	 */
	public void translate(float sx, float sy) {
		tx = toPixel(sx);
		ty = toPixel(sy);
	}


	/**
	 * One recorded drawing step, whose id selects the operation. flag holds a table index for ids
	 * 1 to 4, an alignment code for 7 and an angle in degrees for 11. width and height hold a
	 * size, except for id 8, where they hold the end point.
	 */
	public class PaintAction {
		public int id;
		public float x;
		public float y;
		public float width, height;
		public int flag;
		public Object object;

		public PaintAction(int id) {
			this.id = id;
		}
	}
}
