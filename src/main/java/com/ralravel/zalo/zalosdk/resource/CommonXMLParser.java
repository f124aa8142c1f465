/*
 * Builds screen content from a config.xml found under an unzip folder, parsed with dom4j.
 * getInstance keeps one shared parser and re-reads the file whenever the folder path changes or no
 * document is loaded. For the current page name, children of "<page>/static" set text and images
 * on views that already exist. Children of "<page>/dynamic" become DynamicNode records that are
 * passed to a ViewFactory, and strings and the bank list are loaded into StringResource. Parsed
 * lists and nodes are cached in GlobalData's static maps, and clearCache empties them once ten
 * minutes have passed since the stored timestamp.
 */
package com.ralravel.zalo.zalosdk.resource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralravel.zalo.zalosdk.common.SimpleCallback;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.model.BankInfo;
import com.ralravel.zalo.zalosdk.payment.widget.DynamicNode;
import com.ralravel.zalo.zalosdk.payment.widget.StaticNode;
import com.ralravel.zalo.zalosdk.payment.widget.ViewFactory;
import com.ralravel.zalo.zalosdk.payment.widget.ZHiddenView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class CommonXMLParser {
    private static final String[] PAGE_ID = new String[]{"zalosdk_payment_gateway", "zalosdk_activity_zing_card", "zalosdk_activity_mobile_card", "zalosdk_merge_card", "zalosdk_redeem_code", "zalosdk_atm_card_info", "zalosdk_activity_atm_card_otp", "zalosdk_activity_sml_card", "zalosdk_vtb_sml_card", "zalosdk_mb_sml_card", "zalosdk_sms", "zalosdk_zingcoin"};
    /**
     * The shared instance: getInstance creates it once, and each later call overwrites its context
     * and page.
     */
    private static CommonXMLParser commonXMLParser = null;
    /**
     * Parsed config.xml. It is null until a parse succeeds and is reset to null when getInstance
     * sees a new folder path.
     */
    Document document;
    /**
     * Receives onErrorLoading when config.xml does not exist at parse time; it is only called if
     * it was set before the parse.
     */
    Listener listener;
    /**
     * Folder that contains ConfigUnzip. It is set only by getInstance, so an instance built
     * directly with the constructor has a null path.
     */
    private String path;
    protected Context context = null;
    private ViewFactory factory;
    private String page;

    public interface Listener {
        void onErrorLoading();
    }

    public ViewFactory getFactory() {
        return this.factory;
    }

    /**
     * Does not parse anything; parsing starts in getInstance or lazily in the load methods.
     */
    public CommonXMLParser(Context context, String page) {
        this.context = context;
        this.page = page;
        this.factory = new ViewFactory();
    }

    /**
     * Picks the current unzip folder and re-parses when the stored path is empty or differs from
     * it. It then updates context and page, and retries the parse if the document is still null,
     * for example because the file was missing or unreadable on the first try.
     */
    public static synchronized CommonXMLParser getInstance(Context context, String page) {
        if (commonXMLParser == null) {
            commonXMLParser = new CommonXMLParser(context, page);
        }
        String unzipFolder = getUnzipFolderPath(context);
        if (TextUtils.isEmpty(commonXMLParser.path) || !commonXMLParser.path.equals(unzipFolder)) {
            commonXMLParser.path = unzipFolder;
            // Drops the document from the old folder so that a failed parse cannot leave stale
            // content in use.
            commonXMLParser.document = null;
            try {
                commonXMLParser.initDocumentParser();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        commonXMLParser.context = context;
        commonXMLParser.page = page;
        if (commonXMLParser.document == null) {
            try {
                commonXMLParser.initDocumentParser();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return commonXMLParser;
    }

    /**
     * Returns the instance without creating one, so it is null until getInstance has run at least
     * once.
     */
    public static synchronized CommonXMLParser getInstanceJavascript() {
        return commonXMLParser;
    }

    /**
     * Uses the "unzipFolder" value saved in the "zacPref" preferences if one is there. Otherwise
     * it uses external storage plus "/zac" when storage is available, or else the app-private
     * "temp" directory.
     */
    private static String getUnzipFolderPath(Context context) {
        if (context.getSharedPreferences("zacPref", 0).contains("unzipFolder")) {
            return context.getSharedPreferences("zacPref", 0).getString("unzipFolder", new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/zac").toString());
        }
        return Utils.isExternalStorageAvailable() ? new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/zac").toString() : context.getDir("temp", 0).getAbsolutePath();
    }

    // Parses the unzipped config.xml; notifies the listener when the file is missing.
    private void initDocumentParser() throws IOException {
        // For example, a path of "/storage/emulated/0/zac" gives
        // "/storage/emulated/0/zac/ConfigUnzip/config.xml".
        String configPath = new StringBuilder(String.valueOf(this.path)).append(File.separator).append("ConfigUnzip/config.xml").toString();
        File file = new File(configPath);
        if (file.exists()) {
            InputStream stream = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(file));
                SAXReader reader = new SAXReader();
                try {
                    // Turns off external general and parameter entities so the parser does not
                    // load outside resources named in the XML. If the parser rejects the feature,
                    // the exception is printed and parsing continues.
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    e.printStackTrace();
                }
                // On a DocumentException the document keeps its earlier value, which is null after
                // getInstance's reset, and the error is only printed.
                this.document = reader.read(stream);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file even when parsing fails; an IOException
                // from close goes to the caller.
                if (stream != null) {
                    stream.close();
                }
            }
        } else if (this.listener != null) {
            this.listener.onErrorLoading();
        }
    }

    /**
     * Fills StringResource.bankSupport only while it is null or empty, so the list stays as loaded
     * until clearCache empties it. The document is parsed here only if needed.
     */
    public void loadBankInfoFromXml() {
        try {
            if (StringResource.bankSupport == null || StringResource.bankSupport.size() <= 0) {
                if (StringResource.bankSupport == null) {
                    StringResource.bankSupport = new ArrayList();
                }
                StringResource.bankSupport.clear();
                if (this.document == null) {
                    initDocumentParser();
                }
                loadBankInfo();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the factory's earlier views, then applies static content, then dynamic nodes. Views
     * are looked up in the activity by id, so the page layout must already be set.
     */
    public void loadViewFromXml(Activity activity) throws IOException, XmlPullParserException, JSONException {
        if (this.document == null) {
            initDocumentParser();
        }
        if (this.factory != null) {
            this.factory.clearAbstractView();
        }
        loadStaticView(activity);
        loadDynamicView(activity);
    }

    /**
     * Follows the same fill-once rule as the bank list, applied to
     * StringResource.mapStringResource.
     */
    public void loadStringFromXml() throws IOException, XmlPullParserException, JSONException {
        if (StringResource.mapStringResource == null || StringResource.mapStringResource.size() <= 0) {
            StringResource.mapStringResource.clear();
            if (this.document == null) {
                initDocumentParser();
            }
            loadResourceString();
        }
    }

    /**
     * Reads ConfigUnzip/js/<jsName>. readLine strips line endings and the lines are joined with
     * nothing between them, so "a\nb" becomes "ab". A missing file or any exception gives "".
     */
    public String loadJs(String jsName) {
        String result = "";
        String fileName = new StringBuilder(String.valueOf(this.path)).append(File.separator).append("ConfigUnzip/js/").append(jsName).toString();
        File file = new File(fileName);
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                if (inputStream != null) {
                    BufferedReader bufferedreader;
                    InputStreamReader inputstreamreader = new InputStreamReader(inputStream);
                    BufferedReader bufferedreader2 = new BufferedReader(inputstreamreader);
                    String temp = "";
                    StringBuilder sbBuilder = new StringBuilder();
                    // Both reader variables hold the same reader; the loop ends when readLine
                    // returns null at end of file.
                    while (true) {
                        bufferedreader = bufferedreader2;
                        temp = bufferedreader.readLine();
                        if (temp == null) {
                            break;
                        }
                        sbBuilder.append(temp);
                        bufferedreader2 = bufferedreader;
                    }
                    inputStream.close();
                    result = sbBuilder.toString();
                }
            } catch (Exception e) {
            }
        }
        return result.trim();
    }

    /**
     * Turns each static child into a StaticNode made from its element name, its id attribute and
     * its text. Only TextView and ImageView entries have any effect, and any exception is printed
     * and stops the rest of the loop.
     */
    private void loadStaticView(Activity activity) {
        try {
            String sSelect = new StringBuilder("//").append(this.page).append("/static/*").toString();
            // The XPath string is the cache key, so a page's static list is selected from the
            // document only once until clearCache runs.
            List list = (List) GlobalData.cachedXmlViews.get(sSelect);
            if (list == null) {
                list = new ArrayList();
                for (Node n : this.document.selectNodes(sSelect)) {
                    list.add(new StaticNode(n.getName(), n.valueOf("@id"), n.getText()));
                }
                GlobalData.cachedXmlViews.put(sSelect, list);
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                StaticNode node = (StaticNode) it.next();
                if (node.name.equals("TextView")) {
                    settext(activity, node.id, node.text);
                } else if (node.name.equals("ImageView")) {
                    setImage(activity, node.id, node.text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each <string name="..."> under <resources> is passed to the factory as a name/value
     * DynamicNode of kind 8. Exceptions are swallowed, so strings registered before a failure stay
     * registered.
     */
    private void loadResourceString() {
        try {
            for (Node n : this.document.selectNodes("//resources/string")) {
                String name = n.valueOf("@name");
                String value = n.getText();
                if (!(name == null || value == null)) {
                    DynamicNode node = new DynamicNode();
                    node.name = name;
                    node.value = value;
                    this.factory.produce(this.context, 8, node);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each <bank> text is split into fields: code, name, short name, then an optional status,
     * description and integer. Example: "A,B,C,1,D,2" gives status 1, description "D" and final
     * value 2, while "A,B,C" gives 0, "" and 0. It runs only while the list is null or empty.
     */
    private static void parseBankPager(Node node) {
        if (StringResource.bankSupport == null || StringResource.bankSupport.size() <= 0) {
            if (StringResource.bankSupport == null) {
                StringResource.bankSupport = new ArrayList();
            }
            StringResource.bankSupport.clear();
            for (Node n : node.selectNodes("bank")) {
                String fullDescription = n.getText();
                Log.i("debuglog", "==from dev test resource=aaaa===: " + fullDescription);
                if (!TextUtils.isEmpty(fullDescription)) {
                    int status;
                    // split drops trailing empty fields, so "A,B,C,," has length 3 and its status
                    // falls back to 0.
                    String[] bankLists = fullDescription.split(",");
                    int length = bankLists.length;
                    String sBankCode = bankLists[0];
                    String nameBank = bankLists[1];
                    String shortName = bankLists[2];
                    if (length >= 4) {
                        try {
                            status = Integer.parseInt(bankLists[3]);
                        } catch (NumberFormatException e) {
                            // A status that is not a number becomes 0 instead of failing the whole
                            // bank list.
                            status = 0;
                        }
                    } else {
                        status = 0;
                    }
                    String description = length >= 5 ? bankLists[4] : "";
                    int i = 0;
                    if (length >= 6) {
                        // Unlike status, a non-numeric sixth field throws NumberFormatException,
                        // which ends the loop and is printed by the calling method's catch.
                        i = Integer.parseInt(bankLists[5]);
                    }
                    StringResource.bankSupport.add(new BankInfo(sBankCode, description, status, nameBank, shortName, "", i));
                }
            }
        }
    }

    /**
     * Resolves viewId by name in the app package and loads the bitmap from
     * ConfigUnzip/img/<nameImage>. The name "0.png" hides the view with GONE (8), and a bitmap
     * that decodes is still set on it.
     */
    private void setImage(Activity activity, String viewId, String nameImage) {
        int resIDImage = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
        String imgPath = new StringBuilder(String.valueOf(this.path)).append("/ConfigUnzip/img/").append(nameImage).toString();
        ImageView imgView = (ImageView) activity.findViewById(resIDImage);
        if (nameImage.equals("0.png") && imgView != null) {
            imgView.setVisibility(8);
        }
        Bitmap bmImg = BitmapFactory.decodeFile(imgPath);
        if (bmImg != null && imgView != null) {
            imgView.setImageBitmap(bmImg);
        }
    }

    /**
     * The six listed ids all write to R.id.payment_method_name and not to a view of their own
     * name. Any other id is resolved by name, and a view that cannot be found is skipped.
     */
    private void settext(Activity activity, String viewId, String text) {
        if (viewId.equals("zalosdk_zingcard") || viewId.equals("zalosdk_mobile_card") || viewId.equals("zalosdk_merge_card") || viewId.equals("zalosdk_atmacc") || viewId.equals("zalosdk_redeem_code") || viewId.equals("zalosdk_zingcoin")) {
            ((TextView) activity.findViewById(R.id.payment_method_name)).setText(text);
            return;
        }
        int resIDView = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
        View v = activity.findViewById(resIDView);
        if (v != null) {
            // ToggleButton is a TextView subclass, so it has to be tested first for its branch
            // ever to run.
            if (v instanceof ToggleButton) {
                ((ToggleButton) activity.findViewById(resIDView)).setText(text);
            } else if (v instanceof TextView) {
                ((TextView) activity.findViewById(resIDView)).setText(text);
            }
        }
    }

    /**
     * Caches the raw dom4j node list by XPath and, for each child, caches its parsed DynamicNode
     * by XPath plus element name plus index. Each parsed node is passed to the factory with a
     * per-type kind code. BankPager fills the bank list, and unknown element names are skipped but
     * still advance the index.
     */
    private void loadDynamicView(Activity activity) {
        try {
            String sSelect = new StringBuilder("//").append(this.page).append("/dynamic/*").toString();
            List<Node> list = (List) GlobalData.cachedXmlViews.get(sSelect);
            if (list == null) {
                list = this.document.selectNodes(sSelect);
                GlobalData.cachedXmlViews.put(sSelect, list);
            }
            // Cache keys use the node's position among all dynamic nodes.
            int i = 0;
            for (Node n : list) {
                DynamicNode node;
                String name = n.getName();
                if (name.equals("EditText")) {
                    node = (DynamicNode) GlobalData.cachedDynamicViews.get(new StringBuilder(String.valueOf(sSelect)).append("EditText").append(i).toString());
                    if (node == null) {
                        node = parseEditText(this.context, n);
                        GlobalData.cachedDynamicViews.put(new StringBuilder(String.valueOf(sSelect)).append("EditText").append(i).toString(), node);
                    }
                    this.factory.produce(this.context, 2, node);
                } else if (name.equals("BankPager")) {
                    parseBankPager(n);
                } else if (name.equals("HiddenView")) {
                    node = (DynamicNode) GlobalData.cachedDynamicViews.get(new StringBuilder(String.valueOf(sSelect)).append("HiddenView").append(i).toString());
                    if (node == null) {
                        node = parseHiddenView(this.context, n);
                        GlobalData.cachedDynamicViews.put(new StringBuilder(String.valueOf(sSelect)).append("HiddenView").append(i).toString(), node);
                    }
                    // The factory returns a ZHiddenView. Its id, type and maxLength decide whether
                    // a length filter goes on the matching input.
                    ZHiddenView hiddenView = (ZHiddenView) this.factory.produce(this.context, 6, node);
                    View inputView = activity.findViewById(hiddenView.getId());
                    // The filter is applied only when the view exists, the type is "input" and
                    // maxLength is not 0. For example, a maxLength of 6 caps the EditText at six
                    // characters.
                    if (!(inputView == null || !hiddenView.getType().equals("input") || hiddenView.getMaxLength() == 0)) {
                        ((EditText) inputView).setFilters(new InputFilter[]{new InputFilter.LengthFilter(hiddenView.getMaxLength())});
                    }
                } else if (name.equals("ImageView")) {
                    node = (DynamicNode) GlobalData.cachedDynamicViews.get(new StringBuilder(String.valueOf(sSelect)).append("ImageView").append(i).toString());
                    if (node == null) {
                        node = parseImageView(n);
                        GlobalData.cachedDynamicViews.put(new StringBuilder(String.valueOf(sSelect)).append("ImageView").append(i).toString(), node);
                    }
                    this.factory.produce(this.context, 7, node);
                } else if (name.equals("View")) {
                    node = (DynamicNode) GlobalData.cachedDynamicViews.get(new StringBuilder(String.valueOf(sSelect)).append("View").append(i).toString());
                    if (node == null) {
                        node = parseView(this.context, n);
                        GlobalData.cachedDynamicViews.put(new StringBuilder(String.valueOf(sSelect)).append("View").append(i).toString(), node);
                    }
                    this.factory.produce(this.context, 9, node);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the cached dynamic node list with loadDynamicView and stops at the first BankPager
     * child, so any later ones are ignored.
     */
    private void loadBankInfo() {
        try {
            String sSelect = new StringBuilder("//").append(this.page).append("/dynamic/*").toString();
            List<Node> list = (List) GlobalData.cachedXmlViews.get(sSelect);
            if (list == null) {
                list = this.document.selectNodes(sSelect);
                GlobalData.cachedXmlViews.put(sSelect, list);
            }
            for (Node n : list) {
                if (n.getName().equals("BankPager")) {
                    parseBankPager(n);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads child elements id, param, require, errClientMess, cache, regex, encode and pattern; a
     * missing child leaves its field null. The id text becomes a resource id, and label comes from
     * the param element's id attribute.
     */
    private static DynamicNode parseEditText(Context context, Node node) throws JSONException {
        DynamicNode ret = new DynamicNode();
        String id = null;
        Object o = node.selectSingleNode("id");
        if (o != null) {
            id = ((Node) o).getText();
        }
        if (!TextUtils.isEmpty(id)) {
            ret.id = context.getResources().getIdentifier(id, "id", context.getPackageName());
        }
        o = node.selectSingleNode("param");
        Node n1 = node.selectSingleNode("require");
        Node n2 = node.selectSingleNode("errClientMess");
        Node n3 = node.selectSingleNode("cache");
        Node n4 = node.selectSingleNode("regex");
        Node n5 = node.selectSingleNode("encode");
        Node n6 = node.selectSingleNode("pattern");
        String param = o != null ? ((Node) o).getText() : null;
        String require = n1 != null ? n1.getText() : null;
        String errClientMess = n2 != null ? n2.getText() : null;
        String cache = n3 != null ? n3.getText() : null;
        String regex = n4 != null ? n4.getText() : null;
        String encode = n5 != null ? n5.getText() : null;
        // regex holds only the first <regex> child, while regexes joins all of them through
        // parseRegex.
        String regexs = parseRegex(node);
        String pattern = n6 != null ? n6.getText() : null;
        String label = o != null ? ((Node) o).valueOf("@id") : null;
        ret.param = param;
        ret.require = require;
        ret.errClientMess = errClientMess;
        ret.cache = cache;
        ret.regex = regex;
        ret.encode = encode;
        ret.regexes = regexs;
        ret.pattern = pattern;
        ret.label = label;
        return ret;
    }

    /**
     * label copies the id text. maxLength is 0 when its child is missing, and a non-numeric value
     * throws NumberFormatException.
     */
    private static DynamicNode parseHiddenView(Context context, Node node) throws JSONException {
        DynamicNode ret = new DynamicNode();
        Object o = node.selectSingleNode("param");
        Node n1 = node.selectSingleNode("id");
        Node n2 = node.selectSingleNode("type");
        Node n3 = node.selectSingleNode("text");
        Node n4 = node.selectSingleNode("hint");
        Node n5 = node.selectSingleNode("pattern");
        Node n6 = node.selectSingleNode("maxLength");
        String param = o != null ? ((Node) o).getText() : null;
        String id = n1 != null ? n1.getText() : null;
        if (!TextUtils.isEmpty(id)) {
            ret.id = context.getResources().getIdentifier(id, "id", context.getPackageName());
        }
        String type = n2 != null ? n2.getText() : null;
        String text = n3 != null ? n3.getText() : null;
        String hint = n4 != null ? n4.getText() : null;
        String pattern = n5 != null ? n5.getText() : null;
        int maxLength = n6 != null ? Integer.parseInt(n6.getText()) : 0;
        ret.param = param;
        ret.type = type;
        ret.text = text;
        ret.hint = hint;
        ret.pattern = pattern;
        ret.label = id;
        ret.maxLength = maxLength;
        return ret;
    }

    /**
     * Keeps width, height, type and scaleType as raw strings and sets no id.
     */
    private static DynamicNode parseImageView(Node node) throws JSONException {
        DynamicNode ret = new DynamicNode();
        Object o = node.selectSingleNode("width");
        Node n1 = node.selectSingleNode("height");
        Node n2 = node.selectSingleNode("type");
        Node n3 = node.selectSingleNode("scaleType");
        String width = o != null ? ((Node) o).getText() : null;
        String height = n1 != null ? n1.getText() : null;
        String type = n2 != null ? n2.getText() : null;
        String scaleType = n3 != null ? n3.getText() : null;
        ret.type = type;
        ret.width = width;
        ret.height = height;
        ret.scaleType = scaleType;
        return ret;
    }

    /**
     * Regex children "a" and "b" build "a b ", which trim turns into "a b" and replaceAll into
     * "a;b". With no regex children the result is "".
     */
    private static String parseRegex(Node rootNode) {
        StringBuilder regexs = new StringBuilder();
        for (Node n : rootNode.selectNodes("regex")) {
            regexs.append(new StringBuilder(String.valueOf(n.getText())).append(" ").toString());
        }
        return regexs.toString().trim().replaceAll(" ", ";");
    }

    /**
     * Unlike the other parsers, this one reads attributes (id, enable, background,
     * backgroundEnable) and not child elements.
     */
    private static DynamicNode parseView(Context context, Node node) throws JSONException {
        DynamicNode ret = new DynamicNode();
        String id = node.valueOf("@id");
        if (!TextUtils.isEmpty(id)) {
            ret.id = context.getResources().getIdentifier(id, "id", context.getPackageName());
        }
        String enable = node.valueOf("@enable");
        String background = node.valueOf("@background");
        String backgroundEnable = node.valueOf("@backgroundEnable");
        ret.enable = enable;
        ret.background = background;
        ret.backgroundEnable = backgroundEnable;
        return ret;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clears only when at least 600000 ms (ten minutes) have passed since "expiredTimeCacheView".
     * With no stored value the default 0 makes the difference the whole epoch time, so the caches
     * clear. It then stores the current time as the new start.
     */
    public static void clearCache(Context ctx) {
        if (System.currentTimeMillis() - ctx.getSharedPreferences("zacPref", 0).getLong("expiredTimeCacheView", 0) >= 600000) {
            Log.d("CommonXMLParser", "CLEAR ALL CACHE!!");

            // Emptying both maps and both StringResource collections makes the next load methods
            // parse the document again.
            GlobalData.cachedDynamicViews.clear();
            GlobalData.cachedXmlViews.clear();
            StringResource.bankSupport.clear();
            StringResource.mapStringResource.clear();
            Log.d("CommonXMLParser", "UpdateExpiredTimeCache!!");
            ctx.getSharedPreferences("zacPref", 0).edit().putLong("expiredTimeCacheView", System.currentTimeMillis()).commit();
        }
    }

    public static void initExpiredTimeCache(Context ctx) {
        // Writes a timestamp only when none is stored, so the first clearCache after this call
        // waits the full ten minutes.
        if (ctx.getSharedPreferences("zacPref", 0).getLong("expiredTimeCacheView", 0) == 0) {
            Log.d("CommonXMLParser", "UpdateExpiredTimeCache!!");
            ctx.getSharedPreferences("zacPref", 0).edit().putLong("expiredTimeCacheView", System.currentTimeMillis()).commit();
        }
    }

    public static void loadXmlViewsToCache(Context context) {
    }

    /**
     * True once any load method has cached a node list under its XPath key.
     */
    public static boolean isLoadedXmlViewsToCache() {
        return GlobalData.cachedXmlViews.size() > 0;
    }

    /**
     * Runs loadXmlViewsToCache on a background thread, then reports completion on the main thread.
     */
    public static class LoadXMLViewsToCacheAsync extends AsyncTask<Void, Void, Void> {
        SimpleCallback callback;
        Context ctx;

        public LoadXMLViewsToCacheAsync(Context context, SimpleCallback callback) {
            this.ctx = context;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CommonXMLParser.loadXmlViewsToCache(this.ctx);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (this.callback != null) {
                // The value passed on is always null, because doInBackground returns null.
                this.callback.onComplete(v);
            }
        }
    }
}
