/*
 * Splits a language list into two groups and marks the selected entries. Ids from "listindex" are
 * read first. Then each entry of "list" is flagged as selected if its id matches one of them. It
 * goes to the C list when its staus is "2" and to the F list otherwise. Both lists are appended to
 * and never cleared.
 */
package selrinix.schundaudriver.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

public class LanguageListEntity extends BaseEntity {

	public List<LanguageEntity> languageEntityListC = new ArrayList<>();
	public List<LanguageEntity> languageEntityListF = new ArrayList<>();
	private String[] listindex;

	@Override
	public void initWithJson(JSONObject jsonObject) {
		JSONArray jsonArray = optJSONArray(jsonObject, "listindex");
		// A missing index array becomes an empty one, so no entry is marked selected.
		if (jsonArray == null) {
			jsonArray = new JSONArray();
		}
		listindex = new String[jsonArray.length()];
		for (int i = 0; i < listindex.length; i++) {
			listindex[i] = jsonArray.optString(i);
		}
		jsonArray = optJSONArray(jsonObject, "list");
		// A missing list leaves both lists empty.
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			LanguageEntity languageEntity = new LanguageEntity();
			languageEntity.initWithJson(optJSONObject(jsonArray, i));
			// Linear scan for each entry; a duplicate id only sets the flag again. For example,
			// listindex ["3"] and an entry with id "3" and staus "1" give isSelect true, and the
			// entry goes to F.
			for (String id : listindex) {
				if (languageEntity.id.equals(id)) {
					languageEntity.isSelect = true;
				}
			}
			if ("2".equals(languageEntity.staus)) {
				languageEntityListC.add(languageEntity);
			} else {
				languageEntityListF.add(languageEntity);
			}

		}
	}

}
