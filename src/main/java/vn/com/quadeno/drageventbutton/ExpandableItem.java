package vn.com.quadeno.drageventbutton;

/**
 * One button of the ExpandableSelector: its background resource, the pictures it loads (plain and
 * with a red dot), whether it is the main button and shows a red dot, whether its picture has
 * arrived, and for the main button the margins it was last dragged to.
 */
public class ExpandableItem {

	private int backgroundId;
	private int resourceId;
	private String title;
	private String urlImage;
	private String urlImageReddot;
	private boolean first;
	private boolean reddot;
	private boolean loadedFailed;
	private int leftMargin;
	private int topMargin;

	public ExpandableItem(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public boolean hasTitle() {
		return title != null;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasResourceId() {
		return resourceId != 0;
	}

	public int getResourceId() {
		return resourceId;
	}

	public boolean hasBackgroundId() {
		return backgroundId != 0;
	}

	public int getBackgroundId() {
		return backgroundId;
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public String getUrlImageReddot() {
		return urlImageReddot;
	}

	public void setUrlImageReddot(String urlImageReddot) {
		this.urlImageReddot = urlImageReddot;
	}

	public boolean getIsFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isReddot() {
		return reddot;
	}

	public void setReddot(boolean reddot) {
		this.reddot = reddot;
	}

	public boolean isLoadedFailed() {
		return loadedFailed;
	}

	public void setLoadedFailed(boolean loadedFailed) {
		this.loadedFailed = loadedFailed;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
}
