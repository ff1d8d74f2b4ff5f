/*
 * Part of the stand-in server of stubs/ (see StandIn): the searcher, /searcher/search.
 * It searches the programme items (<program> elements) of the data files under stubs/data/files:
 * - articleId given: the programme whose id attribute (its news id) or <id> is that value;
 * - otherwise Keyword: the programmes whose name or actor holds the keyword, in pages of pageSize
 *   (default 10), currentPage counting from 1 (default 1).
 * It answers <programs><page_num>pages</page_num><program>...</program>...</programs>, the
 * programme elements copied as the data holds them, as JPushParser and SearchParser read them.
 * page_num is the number of pages of the whole result (0 when nothing is found).
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SearchRoutes {

	private SearchRoutes() {
	}

	static void register() {
		StandIn.route("/searcher/search", SearchRoutes::search);
	}

	static StandIn.Reply search(StandIn.Request request) throws IOException {
		String articleId = request.param("articleId");
		String keyword = request.param("Keyword");
		List<Element> found = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		for (Element program : programs(new File(StandIn.data(), "files"))) {
			String newsId = program.getAttribute("id");
			String id = child(program, "id");
			boolean match = !isEmpty(articleId) ? articleId.equals(newsId) || articleId.equals(id)
					: !isEmpty(keyword) && (child(program, "name").contains(keyword) || child(program, "actor").contains(keyword));
			// the same programme stands in several lists; live channels and ads (no pubtime) are no programmes
			if (match && !child(program, "pubtime").isEmpty() && seen.add(newsId + "/" + id)) {
				found.add(program);
			}
		}
		int pageSize = number(request.param("pageSize"), 10);
		int page = number(request.param("currentPage"), 1);
		int pages = (found.size() + pageSize - 1) / pageSize;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<programs>\n");
		xml.append("<page_num>").append(pages).append("</page_num>\n");
		for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
			xml.append(serialize(found.get(i))).append('\n');
		}
		return StandIn.Reply.xml(xml.append("</programs>\n").toString());
	}

	/** Every <program> of the data's XML files, files in name order. */
	private static List<Element> programs(File dir) throws IOException {
		List<Element> programs = new ArrayList<>();
		File[] files = dir.listFiles();
		if (files == null) return programs;
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				programs.addAll(programs(f));
			} else if (f.getName().endsWith(".xml")) {
				try {
					NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
							.getElementsByTagName("program");
					for (int i = 0; i < list.getLength(); i++) {
						programs.add((Element) list.item(i));
					}
				} catch (Exception e) {
					// not an XML document of programmes
				}
			}
		}
		return programs;
	}

	private static String child(Element program, String name) {
		NodeList list = program.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int number(String s, int fallback) {
		try {
			return Math.max(1, Integer.parseInt(s.trim()));
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String serialize(Element program) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(program), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
