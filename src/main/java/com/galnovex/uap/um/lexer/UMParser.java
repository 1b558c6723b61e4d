/*
 * Expands #{...} placeholders in a string. It finds the first match, resolves it according to its
 * prefix, replaces it and scans the new string again. Prefixes cursor., plug., control./ctl.,
 * res., app. and element. each go to their own helper. CONTEXT and all other names are read from
 * the activity's context or from a supplied accessor. Each helper returns the whole expression
 * with the key replaced, so a substituted value that itself holds a placeholder is expanded on a
 * later pass. Each loop stops after 100 substitutions.
 */
package com.galnovex.uap.um.lexer;

import android.util.Log;
import android.view.View;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.ICursor;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.core.nativeweb.NativeWebHelper;
import com.galnovex.uap.um.core.nativeweb.NativeWebProject;
import com.galnovex.uap.um.service.ServiceRuntime;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UMParser {
    private static final String AppBegin = "app.";
    private static final String CtlBegin = "ctl.";
    private static final String ControlBegin = "control.";
    private static final String CursorBegin = "cursor.";
    private static final String ElementBegin = "element.";
    private static final String PlugBegin = "plug.";
    private static final String ResBegin = "res.";
    /**
     * Matches "#{", then one or more characters other than '#', '{' or '}', then "}". For example
     * "#{user.name}" matches, but a nested "#{a#{b}}" only matches its inner "#{b}".
     */
    protected static final Pattern pExpr = Pattern.compile("\\#{1}\\{{1}[^#{}]+\\}{1}");

    public String parseExpr(String expr, UMActivity act) {
        int index = 0;
        Matcher matcher = pExpr.matcher(expr);
        while (true) {
            if (matcher.find()) {
                // The cap ends the loop when a key is never removed. That happens when a helper
                // gets a null activity and returns the expression unchanged, or when a value
                // brings back its own key.
                if (index >= 100) {
                    break;
                }
                index++;
                String key = matcher.group();
                String value = "";
                // Strips "#{" and "}", so "#{ctl.btn.text}" gives the name "ctl.btn.text". Prefix
                // tests ignore case, but CONTEXT must match exactly.
                String name = key.substring(2, key.length() - 1);
                if (name.toLowerCase().startsWith(CursorBegin)) {
                    value = parseCursorExpr(key, name, expr, act);
                } else if (name.toLowerCase().startsWith(PlugBegin)) {
                    value = parsePlugExpr(key, name, expr, act);
                } else if (name.toLowerCase().startsWith(ControlBegin) || name.toLowerCase().startsWith(CtlBegin)) {
                    value = parseCtlExpr(key, name, expr, act);
                } else if (name.toLowerCase().startsWith(ResBegin)) {
                    value = parseResExpr(key, name, expr, act);
                } else if (name.toLowerCase().startsWith(AppBegin)) {
                    value = parseAppExpr(key, name, expr, act);
                } else if (name.toLowerCase().startsWith(ElementBegin)) {
                    value = parseElementExpr(key, name, expr, act);
                } else if (name.equals("CONTEXT")) {
                    value = expr.replace(key, act.getUMContext().toString());
                } else {
                    // Any unprefixed name is read from the activity's context as a string.
                    value = expr.replace(key, act.getUMContext().getString(name));
                }
                expr = value;
                // The string has changed, so a new matcher restarts the search from the beginning.
                // String.replace removes every occurrence of the same key in one pass.
                matcher = pExpr.matcher(expr);
            } else {
                break;
            }
        }
        return expr;
    }

    private String parseCtlExpr(String key, String name, String expr, UMActivity ctx) {
        if (ctx != null) {
            String ctlText = "";
            if (name.toLowerCase().startsWith(ControlBegin)) {
                ctlText = name.substring(ControlBegin.length());
            } else {
                ctlText = name.substring(CtlBegin.length());
            }
            // The name needs exactly a control id and a property. "ctl.btn1.text" reads property
            // "text" of control "btn1". Any other shape, or an unknown control, yields an empty
            // string.
            String[] t = ctlText.split("\\.");
            String value = "";
            if (t.length == 2) {
                View v = ctx.getControl(t[0]);
                if (v != null) {
                    // Third-party controls answer through their own getProperty, and ordinary
                    // views through UMAttributeHelper.
                    if (v instanceof UMThirdControl) {
                        UMThirdControl tcView = (UMThirdControl) v;
                        value = tcView.getProperty(t[1]);
                    } else {
                        value = UMAttributeHelper.getProperty(v, t[1]);
                    }
                }
            }
            expr = expr.replace(key, value);
        }
        return expr;
    }

    private String parseAppExpr(String key, String name, String expr, UMActivity ctx) {
        if (ctx != null) {
            String s = name.substring(AppBegin.length());
            // Everything after "app." is used as the key into the application-wide context.
            String value = ApplicationContext.getCurrent(ctx).getValue(s);
            expr = expr.replace(key, value);
        }
        return expr;
    }

    private String parseElementExpr(String key, String name, String expr, UMActivity ctx) {
        String s = name.substring(ElementBegin.length());
        String value = "";
        // "maserver" always resolves to the service host. In native web mode every other name
        // resolves to an asset base. Outside that mode only "assetpath" does, and other names
        // become empty.
        if (s.equalsIgnoreCase("maserver")) {
            value = ServiceRuntime.getHostEx(ctx);
        } else if (UMActivity.isNativeWeb()) {
            NativeWebProject p = NativeWebHelper.getProject(NativeWebProject.PROJECT_NAME);
            // The rest of the expression, without its first character, is treated as an asset
            // path. For "#{element.x}/img/a.png" it checks "img/a.png". If that file is in the
            // bundled assets, the built-in asset URL is used; otherwise the project's asset path
            // is used.
            String cacheFile = expr.replace(key, "").substring(1);
            if (FileExists(ctx, cacheFile)) {
                value = "file:///android_asset";
            } else if (p != null) {
                value = p.getAssetPath();
            }
        } else if (s.equalsIgnoreCase("assetpath")) {
            value = "file:///android_asset";
        }
        return expr.replace(key, value);
    }

    /**
     * Opens the asset only to test that it exists; any exception counts as absent.
     */
    private boolean FileExists(UMActivity ctx, String cacheFile) {
        boolean flag = false;
        InputStream is;
        try {
            is = ctx.getAssets().open(cacheFile);
            is.close();
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }

    private String parseResExpr(String key, String name, String expr, UMActivity ctx) {
        if (ctx != null) {
            String s = name.substring(ResBegin.length());
            // getIdentifier returns 0 for an unknown string resource name, so the key is then
            // replaced with an empty string.
            int resid = ctx.getResources().getIdentifier(s, "string", ctx.getPackageName());
            String value = "";
            if (resid > 0) {
                String v = "";
                try {
                    v = ctx.getResources().getString(resid);
                    value = v;
                } catch (Exception e) {
                    Log.w("com.galnovex.uap.um.lexer.UMParser", "无效的res - " + s);
                    Log.w("com.galnovex.uap.um.lexer.UMParser",  expr);
                    Log.w("com.galnovex.uap.um.lexer.UMParser",  e.getMessage());
                }
            }
            expr = expr.replace(key, value);
        }
        return expr;
    }

    private String parsePlugExpr(String key, String name, String expr, UMActivity act) {
        if (act != null) {
            String s = name.substring(PlugBegin.length());
            String value1 = "";
            // A dot at position 0 is not treated as a separator, so the whole remainder is used as
            // the extra name.
            int pos = s.indexOf(".");
            int i = pos;
            if (pos > 0) {
                // "plug.order.items" reads extra "order", parses it as JSON and takes the value at
                // path "items". A parse failure leaves an empty string.
                String path = s.substring(i + 1);
                s = s.substring(0, i);
                try {
                    XJSON json = new XJSON(getIntentString(act, s));
                    value1 = json.getString(path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                value1 = getIntentString(act, s);
            }
            expr = expr.replace(key, value1);
        }
        return expr;
    }

    /**
     * Looks in the intent extras first, then in the activity's extra tags, and falls back to "" so
     * callers never get null.
     */
    private String getIntentString(UMActivity act, String name) {
        String v = act.getIntent().getStringExtra(name);
        if (v == null) {
            v = act.getExtraTagString(name);
        }
        if (v == null) {
            v = "";
        }
        return v;
    }

    private String parseCursorExpr(String key, String name, String expr, UMActivity act) {
        if (act != null) {
            String cursorExpr = name.substring(CursorBegin.length());
            int p = cursorExpr.indexOf(".");
            String cname = "";
            String index = "";
            if (p > 0) {
                cname = cursorExpr.substring(0, p);
                index = cursorExpr.substring(p + 1);
            } else {
                cname = cursorExpr;
            }
            ICursor cr = act.getCursor(cname);
            if (cr == null) {
                // An unknown cursor throws an Error that aborts the whole expansion and is not
                // caught here.
                throw new Error("Cursor " + cname + " not found.");
            }

            String rs = "";
            if (index.equalsIgnoreCase("path")) {
                rs = cr.getArrayPath();
            } else if (index.equalsIgnoreCase("index")) {
                rs = "" + cr.getCurrentIndex();
            } else {
                // Without ".path" or ".index" the result is the element reference, for example
                // "rows" at index 2 gives "rows[2]".
                rs = cr.getArrayPath() + "[" + cr.getCurrentIndex() + "]";
            }
            expr = expr.replace(key, rs);
        }
        return expr;
    }

    public String parseExpr(String expr, IUMContextAccessor dataSource, UMActivity act) {
        // A null data source returns the expression unchanged.
        if (dataSource != null) {
            int index = 0;
            Matcher m = pExpr.matcher(expr);
            while (true) {
                if (m.find()) {
                    if (index >= 100) {
                        break;
                    }
                    index++;
                    String key = m.group();
                    String value = "";
                    String name = key.substring(2, key.length() - 1);
                    // Names starting with control. or ctl. have no branch here, so they are looked
                    // up in the data source like any other name.
                    if (name.toLowerCase().startsWith(CursorBegin)) {
                        value = parseCursorExpr(key, name, expr, act);
                    } else if (name.toLowerCase().startsWith(PlugBegin)) {
                        value = parsePlugExpr(key, name, expr, act);
                    } else if (name.toLowerCase().startsWith(ResBegin)) {
                        value = parseResExpr(key, name, expr, act);
                    } else if (name.toLowerCase().startsWith(AppBegin)) {
                        value = parseAppExpr(key, name, expr, act);
                    } else if (name.toLowerCase().startsWith(ElementBegin)) {
                        value = parseElementExpr(key, name, expr, act);
                    } else if (name.equals("CONTEXT")) {
                        value = expr.replace(key, dataSource.toString());
                    } else {
                        try {
                            // A null value or a JSONException both replace the key with an empty
                            // string, so the key is always removed.
                            Object vv = dataSource.getValue(name);
                            if (vv == null) {
                                value = expr.replace(key, "");
                            } else {
                                value = expr.replace(key, vv.toString());
                            }
                        } catch (JSONException e1) {
                            value = expr.replace(key, "");
                        }
                    }
                    expr = value;
                    m = pExpr.matcher(expr);
                } else {
                    break;
                }
            }
        }
        return expr;
    }

}
