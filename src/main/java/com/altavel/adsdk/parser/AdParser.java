/*
 * Turns an ad response body into an AdEntity by reading the top-level status fields, then the
 * nested ad object with its ctrl settings, tracking URL lists, adext object and videoext object.
 * Scalar reads go through the static JsonParser helpers, which give -1, an empty string or a given
 * fallback instead of throwing. Object and array reads do throw, so risky sections sit in their
 * own catches, and a failure outside them ends parsing and returns the partly filled entity. Two
 * settings go to static state instead of the entity: Constants.video_interstitia_full and
 * LogUtil.DEBUG.
 */
package com.altavel.adsdk.parser;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.Constants;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.entity.WordsEntity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AdParser extends JsonParser {

	@Override
	public Object parseInBackground(Object obj) {
		// The entity is created before parsing so it can be returned even when the body is not
		// valid JSON; a null argument becomes the text "null", which fails to parse and leaves
		// only the entity's initial values.
		AdEntity result = new AdEntity();
		try {

			JSONObject json = new JSONObject(String.valueOf(obj));

			// res and msg are read without a has() check, so a missing res becomes -1 and a
			// missing msg an empty string.
			result.res = getIntegerValue(json, "res");

			result.msg = getStringValue(json, "msg");

			if (json.has("gotomi")) {
				// getInt is called directly here, so a non-integer gotomi throws to the outer
				// catch and no ad data is read.
				result.gotomi = json.getInt("gotomi");
			}
			// Reads only noadnum and noadwait before anything else, under a catch of any Throwable
			// so a malformed ad or ctrl here cannot stop parsing; the full ctrl pass below reads
			// both keys again with the same fallbacks.
			try {
				if (json.has("ad")) {
					JSONObject ad = json.getJSONObject("ad");
					if (ad.has("ctrl")) {
						JSONObject ctrl = ad.getJSONObject("ctrl");
						if (ctrl.has("noadnum")) {
							// Because has() is checked first, the fallback 5 is used only when
							// noadnum is present but not readable as an int; when the key is
							// absent the field keeps its initial value. The same holds for every
							// fallback in the ctrl pass.
							result.noadnum = getIntegerValue(ctrl,
									"noadnum", 5);
						}
						if (ctrl.has("noadwait")) {
							result.noadwait = getIntegerValue(ctrl,
									"noadwait", 1);
						}
					}

				}
			} catch (Throwable e) {

			}
			if (json.has("ad")) {

				// Unlike the guarded block above, a non-object ad here throws to the outer catch,
				// leaving only res, msg and gotomi set.
				JSONObject ad = json.getJSONObject("ad");
				// adt, img, title and txt are read unconditionally, so absent keys give -1 or an
				// empty string, while img2 and img3 are assigned only when present.
				result.adt = getIntegerValue(ad, "adt");

				result.img = getStringValue(ad, "img");
				if (ad.has(ParserTags.img2)) {
					result.img2 = getStringValue(ad, ParserTags.img2);
				}
				if (ad.has(ParserTags.img3)) {
					result.img3 = getStringValue(ad, ParserTags.img3);
				}

				result.title = getStringValue(ad, "title");

				result.txt = getStringValue(ad, "txt");

				// One catch wraps the whole ctrl pass, so a failure inside it skips the remaining
				// ctrl keys but still lets click, imp, adext and videoext be parsed.
				try {
					if (ad.has("ctrl")) {
						JSONObject ctrl = ad.getJSONObject("ctrl");
						if (ctrl.has("isbtn")) {
							result.isbtn = getIntegerValue(ctrl, "isbtn");
						}

						if (ctrl.has("btnid")) {
							result.btnid = getIntegerValue(ctrl, "btnid");
						}
						if (ctrl.has("logoid")) {
							result.logoid = getIntegerValue(ctrl, "logoid");
						}
						if (ctrl.has("btnsz")) {
							result.btnsz = getIntegerValue(ctrl, "btnsz");
						}
						if (ctrl.has("dtimes")) {
							result.dtimes = getIntegerValue(ctrl, "dtimes");
						}
						if (ctrl.has("waitsec")) {
							result.waitsec = getIntegerValue(ctrl, "waitsec");
						}
						if (ctrl.has("hidedtip")) {
							result.hidedtip = getIntegerValue(ctrl, "hidedtip");
						}
						if (ctrl.has("denypkg")) {
							result.denypkg = getStringValue(ctrl, "denypkg");
						}
						if (ctrl.has("havepkg")) {
							result.havepkg = getStringValue(ctrl, "havepkg");
						}
						if (ctrl.has("noxy")) {
							result.noxy = getIntegerValue(ctrl, "noxy");
						}
						if (ctrl.has("isfxy")) {
							result.isfxy = getIntegerValue(ctrl, "isfxy", 0);
						}
						if (ctrl.has("starnum")) {
							result.starnum = getIntegerValue(ctrl, "starnum", 5);
						}
						if (ctrl.has("stardes")) {
							result.stardes = getStringValue(ctrl, "stardes");
						}
						if (ctrl.has("isbox")) {
							result.isbox = getIntegerValue(ctrl, "isbox", 1);
						}
						if (ctrl.has("vcclick")) {
							result.vcclick = getIntegerValue(ctrl, "vcclick", 3);
						}
						if (ctrl.has("delaytc")) {
							result.delaytc = getIntegerValue(ctrl, "delaytc", 0);
						}
						if (ctrl.has("openmdid")) {
							result.openmdid = getIntegerValue(ctrl, "openmdid");
						}
						if (ctrl.has("maxdelaytime")) {
							// maxdelaytime and downloadtime are read as longs; the fallbacks 20
							// and 60 apply only to present but unreadable values.
							result.maxdelaytime = getLongValue(ctrl,
									"maxdelaytime", 20);
						}
						if (ctrl.has("stretch")) {
							result.stretch = getIntegerValue(ctrl, "stretch", 1);
						}
						if (ctrl.has("downloadtime")) {
							result.downloadtime = getLongValue(ctrl,
									"downloadtime", 60);
						}
						if (ctrl.has("videosize")) {
							result.videosize = getIntegerValue(ctrl,
									"videosize", 6);
						}
						if (ctrl.has("threadpool")) {
							result.threadPool = getIntegerValue(ctrl,
									"threadpool", -1);
						}
						if (ctrl.has("overtime")) {
							result.overtime = getIntegerValue(ctrl, "overtime",
									7);
						}

						if (ctrl.has("issdcard")) {
							result.issdcard = getIntegerValue(ctrl, "issdcard",
									0);
						}
						if (ctrl.has("autoscreen")) {
							result.autoscreen = getIntegerValue(ctrl,
									"autoscreen", 0);
						}
						if (ctrl.has("noadnum")) {
							result.noadnum = getIntegerValue(ctrl, "noadnum", 5);
						}
						if (ctrl.has("noadwait")) {
							result.noadwait = getIntegerValue(ctrl, "noadwait",
									1);
						}
						if (ctrl.has("video_interstitia_full")) {
							// Stored in a static field on Constants rather than in the entity, so
							// each parsed response overwrites it; an unreadable value stores -1.
							Constants.video_interstitia_full = getIntegerValue(
									ctrl, "video_interstitia_full");
						}
						if(ctrl.has(ParserTags.ismute)){
							result.ismute = getIntegerValue(ctrl, ParserTags.ismute);
						}
						if(ctrl.has(ParserTags.issuona)){
							result.issuona = getIntegerValue(ctrl, ParserTags.issuona);
						}
						if(ctrl.has(ParserTags.vdeltm)){
							// vdeltm falls back to 3600 when present but unreadable.
							result.vdeltm = getLongValue(ctrl, ParserTags.vdeltm, 3600l);
						}

						// Each group from here on has its own catch, so a bad value skips only
						// that key; ruleurl entries added before a failing element stay in the
						// list.
						try {
							if (ctrl.has("ruleurl")) {
								JSONArray array = ctrl.getJSONArray("ruleurl");
								for (int i = 0; i < array.length(); i++) {
									result.ruleurl.add(array.getString(i));
								}
							}
						} catch (JSONException e) {

						}

						try {
							if (ctrl.has(ParserTags.islog)) {
								// Switches logging globally: only an islog value of 1 sets
								// LogUtil.DEBUG to true, and any other number, including the 0
								// fallback, sets it to false.
								LogUtil.DEBUG = getIntegerValue(ctrl,
										ParserTags.islog, 0) == 1;
							}
						} catch (Throwable e) {

						}

						try {
							if (ctrl.has(ParserTags.flnum)) {
								result.flnum = getIntegerValue(ctrl,
										ParserTags.flnum);
							}
						} catch (Throwable e) {

						}

						try {
							if (ctrl.has(ParserTags.ishn)) {
								// Integer flags become booleans by comparing with 1; an unreadable
								// value comes back from the helper as -1 and so gives false.
								result.ishn = getIntegerValue(ctrl,
										ParserTags.ishn) == 1;
							}
						} catch (Throwable e) {

						}
						try {
							if (ctrl.has(ParserTags.isblur)) {
								result.isblur = getIntegerValue(ctrl,
										ParserTags.isblur) == 1;
							}
						} catch (Throwable e) {

						}
						try {
							if (ctrl.has(ParserTags.isdrop)) {
								result.isdrop = getIntegerValue(ctrl,
										ParserTags.isdrop) == 1;
							}
						} catch (Throwable e) {

						}
						try {
							if (ctrl.has(ParserTags.noplay)) {
								// The sense is inverted: isautoplay is true only when noplay is 0,
								// so noplay 1 or an unreadable value (-1) leaves it false.
								result.isautoplay = getIntegerValue(ctrl,
										ParserTags.noplay) ==0;
							}
						} catch (Throwable e) {

						}
						try {
							if (ctrl.has(ParserTags.isv2lpg)) {
								// Likewise isjump is true only when isv2lpg equals 0.
								result.isjump = getIntegerValue(ctrl,
										ParserTags.isv2lpg) ==0;
							}
						} catch (Throwable e) {

						}
					}

				} catch (Exception e) {

				}

				// click and imp have no catch of their own: a non-array value throws to the outer
				// catch, which abandons act, lpg, adext and videoext and returns what was already
				// filled.
				if (ad.has("click")) {
					JSONArray array = ad.getJSONArray("click");
					for (int i = 0; i < array.length(); i++) {
						result.click.add(array.getString(i));
					}
				}

				if (ad.has("imp")) {
					JSONArray array = ad.getJSONArray("imp");
					for (int i = 0; i < array.length(); i++) {
						result.imp.add(array.getString(i));
					}
				}

				if (ad.has("adlogo")) {
					result.adlogo = getStringValue(ad, "adlogo");
				}

				// act, adw, adh and the string fields after them are read unconditionally,
				// defaulting to -1 or an empty string when absent.
				result.act = getIntegerValue(ad, "act");

				result.lpg = getStringValue(ad, "lpg");
				
				if(ad.has(ParserTags.clktype)){
					result.clktype = getIntegerValue(ad, ParserTags.clktype);
				}

				result.adw = getIntegerValue(ad, "adw");
				result.adh = getIntegerValue(ad, "adh");

				result.logo = getStringValue(ad, "logo");

				result.html = getStringValue(ad, "html");

				result.icon = getStringValue(ad, "icon");

				result.dplink = getStringValue(ad, "dplink");

				// A non-object adext ends parsing through the outer catch; inside it each list has
				// its own catch so one bad list leaves the others intact, while st, pkg, sin, md5,
				// rpt, iaction, appname and appicon fall back to -1 or an empty string.
				if (ad.has("adext")) {

					JSONObject adext = ad.getJSONObject("adext");

					result.st = getIntegerValue(adext, "st");

					result.pkg = getStringValue(adext, "pkg");

					try {
						if (adext.has("downsucc")) {
							JSONArray array = adext.getJSONArray("downsucc");
							for (int i = 0; i < array.length(); i++) {
								result.downsucc.add(array.getString(i));
							}
						}
					} catch (JSONException e) {

					}

					if (adext.has("installsucc")) {
						try {
							JSONArray array = adext
									.getJSONArray("installsucc");
							for (int i = 0; i < array.length(); i++) {
								result.installsucc.add(array.getString(i));
							}
						} catch (JSONException e) {

						}
					}
					if (adext.has("kt")) {
						try {
							JSONArray array = adext.getJSONArray("kt");
							for (int i = 0; i < array.length(); i++) {
								result.kt.add(array.getString(i));
							}
						} catch (JSONException e) {

						}
					}
					if (adext.has("appactive")) {
						try {
							JSONArray array = adext.getJSONArray("appactive");
							for (int i = 0; i < array.length(); i++) {
								result.appactive.add(array.getString(i));
							}
						} catch (JSONException e) {

						}
					}

					result.sin = getIntegerValue(adext, "sin");
					result.md5 = getStringValue(adext, "md5");
					result.rpt = getIntegerValue(adext, "rpt");

					if (adext.has("cname")) {
						try {
							JSONArray array = adext.getJSONArray("cname");
							for (int i = 0; i < array.length(); i++) {
								result.cname.add(array.getString(i));
							}
						} catch (JSONException e) {

						}
					}

					result.iaction = getStringValue(adext, "iaction");
					result.appname = getStringValue(adext, "appname");
					result.appicon = getStringValue(adext, "appicon");

				}

				// A non-object videoext also ends parsing through the outer catch; vurl, vmd5,
				// duration, keep, vhtml, hidelogo and istouch are set only when present, lurl and
				// lpic always.
				if (ad.has("videoext")) {
					JSONObject videoext = ad.getJSONObject("videoext");

					if (videoext.has("vurl")) {
						result.vurl = getStringValue(videoext, "vurl");
					}
					if (videoext.has("vmd5")) {
						result.vmd5 = getStringValue(videoext, "vmd5");
					}
					if (videoext.has("duation")) {
						result.duration = getIntegerValue(videoext, "duation");
					}
					if (videoext.has("keep")) {
						result.keep = getIntegerValue(videoext, "keep");
					}
					result.lurl = getStringValue(videoext, "lurl");
					result.lpic = getStringValue(videoext, "lpic");

					// pt maps each numeric key to its URL list, e.g. {"25":["a","b"]} puts 25 ->
					// [a, b]. A key whose value is not an array still maps to an empty list, while
					// a non-numeric key makes parseInt throw NumberFormatException, which the
					// catch below turns into skipping every key not yet visited.
					if (videoext.has("pt")) {
						try {
							JSONObject pt = videoext.getJSONObject("pt");
							Iterator<String> keys = pt.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								ArrayList<String> urls = new ArrayList<String>();
								try {
									JSONArray array = pt.getJSONArray(key);
									for (int i = 0; i < array.length(); i++) {
										urls.add(array.getString(i));
									}
								} catch (JSONException e) {

								}
								result.pt.put(Integer.parseInt(key), urls);
							}
						} catch (Exception e) {

						}
					}
					if (videoext.has("vhtml")) {
						result.vhtml = getStringValue(videoext, "vhtml");
					}
					if (videoext.has("hidelogo")) {
						result.hidelogo = getIntegerValue(videoext, "hidelogo");
					}
					if(videoext.has("istouch")){
						result.istouch =getIntegerValue(videoext, "istouch");
					}
					
					if (videoext.has("vt")) {
						// vt itself is not guarded, so a non-object value ends parsing through the
						// outer catch; each list inside it has its own catch.
						JSONObject vt = videoext.getJSONObject("vt");
						if (vt.has("vs")) {
							try {
								JSONArray vs = vt.getJSONArray("vs");
								for (int i = 0; i < vs.length(); i++) {
									result.vs.add(vs.getString(i));
								}
							} catch (JSONException e) {

							}
						}
						if (vt.has("vc")) {
							try {
								JSONArray vc = vt.getJSONArray("vc");
								for (int i = 0; i < vc.length(); i++) {
									result.vc.add(vc.getString(i));
								}
							} catch (JSONException e) {

							}
						}
						if (vt.has("vi")) {
							try {
								JSONArray vi = vt.getJSONArray("vi");
								for (int i = 0; i < vi.length(); i++) {
									result.vi.add(vi.getString(i));
								}
							} catch (JSONException e) {

							}
						}
						if (vt.has("vt")) {
							try {
								JSONArray vt1 = vt.getJSONArray("vt");
								for (int i = 0; i < vt1.length(); i++) {
									// The inner vt array is stored in fvt.
									result.fvt.add(vt1.getString(i));
								}
							} catch (JSONException e) {

							}
						}
						if(vt.has("lpgclick")){
							try {
								JSONArray array = vt.getJSONArray("lpgclick");
								for (int i = 0; i < array.length(); i++) {
									result.lpgclick.add(array.getString(i));
								}
							} catch (JSONException e) {

							}
						}
						if(vt.has("lpgclose")){
							try {
								JSONArray array = vt.getJSONArray("lpgclose");
								for (int i = 0; i < array.length(); i++) {
									result.lpgclose.add(array.getString(i));
								}
							} catch (JSONException e) {

							}
						}
					}
					
					// Each words element is read as a string and parsed again as a JSON object;
					// only entries with all of s, w and c become WordsEntity objects, and an
					// element that fails to parse or has a non-integer s ends parsing through the
					// outer catch, keeping the words added before it.
					if(videoext.has(ParserTags.words)){
						JSONArray array = videoext.getJSONArray(ParserTags.words);
						for(int i=0;i<array.length();i++){
							String str = array.getString(i);
							JSONObject object = new JSONObject(str);
							if(object.has("s")&&object.has("w")&&object.has("c")){
								result.words.add(new WordsEntity(object.getInt("s"), object.getString("w"), object.getString("c")));
							}
						}
					}

				}
			}
		} catch (JSONException e) {

		}
		// Returns the entity however far parsing got, so malformed input yields partial data
		// rather than an error.
		return result;
	}

}
