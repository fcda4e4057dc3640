/*
 * Runs a SQL query as if it were a data file, so callers can read its result columns, keys and
 * sort order. setSql stores the text and builds the parameter map. executeQuery then works out the
 * query kind, resolves the connection and, for plain selects, parses the file list, select list
 * and sort list into aliasToFileName, the column set, defaultField, fieldNames and extraFields. It
 * either generates SQL from descriptionWDR or writes parameter values into the text, and runs it
 * natively or through the connection's executor. reinit clears the parse state between runs,
 * duplicate copies it, and release drops it.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.NameUtils;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.Dependencies;
import fr.pcsoft.wdjava.core.application.AppResources;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.ResourceKey;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFUtils;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.FieldInfo;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.SqlContext;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteDescription;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query that works as a data file. Its columns come either from parsing the SQL text (non-native
 * mode) or from the field info returned after a native execution. Most getters need a prior
 * successful executeQuery, and getDefaultKey checks this through checkOpened.
 */
@Dependencies(value = { WDAPIHF.class })
public class HFRequete extends HFDatabase {
   // Keys are lowercase, accent-free aliases, or the file's own name when it has no alias; values
   // are the lowercase, accent-free logical file names. Iteration follows insertion order, so when
   // several files have a column of the same name, the first file listed wins.
   private LinkedHashMap<String, String> aliasToFileName       = new LinkedHashMap<String, String>();

   // Normalized names of the components of defaultField that the sort list does not name. buildSql
   // appends their SQL expressions after the orderByClause text.
   private ArrayList                     extraFields           = new ArrayList();

   // Normalized names of the resolved sort columns, followed by extraFields, in that order.
   // getComposantes turns them back into columns.
   private ArrayList                     fieldNames            = new ArrayList();

   // Set only when parseSelectFields finds its pattern. It switches getComposantes and
   // getKeyExpression away from the inherited behaviour.
   private boolean                       fieldsParsed          = false;

   // The text that is actually executed. executeQuery resets it to originalSql, then may replace
   // it with generated SQL or with the text after parameter substitution.
   private String                        currentSql;

   // Set by setSql with filtered lines removed. reinit and executeQuery restore currentSql from
   // it.
   private String                        originalSql;

   // currentSql with quoted text replaced, built by stripQuotedText. Keyword and column searches
   // run on it so that text inside quotes cannot match.
   private String                        cleanSql;

   private boolean                       opened                = false;

   // Result of containsFieldMarker. When true, getOrderedSql keeps the SQL without removing the
   // sort clause.
   private boolean                       hasPlaceholder        = false;

   // The matched sort list prefixed with strings[4]. buildSql searches the SQL for this exact text
   // to remove or extend it. It is empty after reinit.
   private String                        orderByClause         = "";
   private boolean                       refreshNeeded         = false;
   // Count of sort items that resolved to a column. A value above 1 makes getDefaultKey build a
   // composite key in native mode.
   private int                           fieldCount            = 0;
   // First sort item that resolved to a column. getDefaultKey may replace it with the column taken
   // from the description's order clause.
   private Column                        defaultField          = null;
   // Set by getOrderedSql and consumed by the next getKeyExpression call. While set,
   // getComposantes returns the parsed sort columns only for defaultField.
   private boolean                       inlineMode            = false;
   private RequeteDescription            descriptionWDR;
   // Keys are lowercase, accent-free parameter names in the order HFUtils.getParameterNames
   // returns them; values are QueryParameter objects. Stays null when the SQL has no parameters.
   private LinkedHashMap                 parameters            = null;

   // Query kinds returned by getQueryType. Only MODE_DEFAULT gets prepareQuery parsing and
   // direct-mode column loading, and MODE_KIND_8 is the only kind allowed to resolve no file in
   // resolveConnexion.
   private final static int              MODE_KIND_5 = 5;
   private final static int              MODE_KIND_2 = 2;
   private final static int              MODE_KIND_3 = 3;
   private final static int              MODE_KIND_6 = 6;
   private final static int              MODE_KIND_4 = 4;
   private final static int              MODE_KIND_7 = 7;
   private final static int              MODE_KIND_8 = 8;
   // Static, so every instance shares it. It holds the last matcher that applyParameters ran over
   // the substituted SQL.
   private static Matcher pendingMatcher;
   private final static int              MODE_DEFAULT = 1;
   // Text that prepareQuery puts in place of each sub-query. parseFileList skips file-list entries
   // equal to it.
   private static final String sentinel;
   // Put in place of each closed quoted text by stripQuotedText. parseFieldList also uses it as
   // the mark for an expression that is not a plain column.
   private static final String emptyMarker;
   // Table of texts read by index throughout the class: message keys for Messages.getMessage,
   // pattern sources, and prefixes compared with the SQL.
   private static final String[] strings;
   // These patterns start null and are compiled on first use by their getters from entries of
   // strings.
   private static Pattern errorPattern;
   private static Pattern selectListPattern;
   private static Pattern fieldListPattern;
   private static Pattern aliasListPattern;
   private static Pattern keywordPattern;
   private static Pattern splitPattern;
   private static Pattern elementPattern;
   private static Pattern tokenPattern;
   private static Pattern qualifiedNamePattern;
   private static Pattern wildcardPattern;
   private static Pattern placeholderPattern;
   // When true, generateSql traces every generated SQL text.
   private static boolean debugEnabled;

   static {
      // Filled once at class load. All later code reads entries by fixed index, so the position of
      // each entry must not change.
      strings = new String[45];
      sentinel = HFRequete.decodeString(HFRequete.toXorChars(""));

      emptyMarker = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 0] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 1] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 2] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 3] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 4] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 5] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 6] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 7] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 8] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[ 9] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[10] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[11] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[12] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[13] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[14] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[15] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[16] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[17] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[18] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[19] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[20] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[21] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[22] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[23] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[24] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[25] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[26] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[27] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[28] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[29] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[30] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[31] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[32] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[33] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[34] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[35] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[36] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[37] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[38] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[39] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[40] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[41] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[42] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[43] = HFRequete.decodeString(HFRequete.toXorChars(""));

      strings[44] = HFRequete.decodeString(HFRequete.toXorChars(""));

      // Left null here so that each getter compiles its pattern lazily on first call.
      errorPattern = null;
      selectListPattern = null;
      fieldListPattern = null;
      aliasListPattern = null;
      keywordPattern = null;
      splitPattern = null;
      elementPattern = null;
      tokenPattern = null;
      qualifiedNamePattern = null;
      wildcardPattern = null;
      placeholderPattern = null;

      // Read from the application resources, with false as the default when the key is absent.
      debugEnabled = AppResources.getBoolean(ResourceKey.DEBUG, HFRequete.decodeString(HFRequete.toXorChars("")), false);

   }

   // Creates an empty query under the given name. The SQL text comes later through setSql.
   public HFRequete(String sql) {
      super(sql);
      descriptionWDR = null;

      opened = false;
   }

   // descriptionWDR is assigned before setSql, so setSql sees the same original code and keeps the
   // description instead of clearing it.
   public HFRequete(RequeteDescription desc) {
      this(desc.getNomLogique());

      descriptionWDR = desc;
      setSql(desc.getCodeSQLOriginal());
   }

   // Returns true as soon as one file of the query supports null values, checking files in
   // alias-map order. Returns false when no file does, including when the map is empty.
   @Override
   public WDBooleen getNullSupporte() {
      Iterator iter = aliasToFileName.values().iterator();
      while (iter.hasNext()) {
         String nomFichier = iter.next().toString();
         HFDatabase f = WDHF_Contexte.getInstance().getFichier(nomFichier);
         if (f.getNullSupporte().getBoolean()) {
            return new WDBooleen(true);
         }
      }
      return new WDBooleen(false);
   }

   // Ignores both arguments and returns the logical name formatted by NameUtils.
   @Override
   public String getSqlName(boolean full, SqlContext action) {
      return NameUtils.formatName(getLogicalName(), null);
   }

   // Turns the select list into columns. The list in group 4 is split at top-level commas. Each
   // element may carry an alias, and is then matched as a qualified column, an unqualified column
   // searched in every file, or a computed expression. Columns are copies tagged with their file's
   // logical name, so the files' own columns are left unchanged. Computed expressions get a new
   // column named after their alias, or strings[12] followed by a counter.
   private void parseFieldList(String sql) throws WDException {
      Matcher qm = HFRequete.getFieldListPattern().matcher(sql.trim());
      // The return stops the method from reading groups that do not exist if raiseError comes back
      // without throwing.
      if (!qm.find() || qm.groupCount() <= 4) {
         WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[11], getLogicalName()) + "\n"
               + Messages.getMessage(HFRequete.strings[10], new String[0]));
         return;
      }

      // splitArguments keeps commas inside parentheses, so a call such as f(a,b) remains one
      // element.
      Object elements[] = splitArguments(qm.group(4).trim());
      // Counts computed expressions only, starting at 1. With two unaliased computed items the
      // names are strings[12]+"1" and strings[12]+"2".
      int exprIndex = 1;
      int i = 0;
      while (i < elements.length) {
         String expression = elements[i].toString().trim();

         // expression followed by an alias
         String alias;
         Matcher m = HFRequete.getElementPattern().matcher(expression);
         // Group 4 holds the alias. When present, group 1 is the expression on its own.
         if (m.find() && m.groupCount() >= 5 && m.group(4) != null) {
            expression = m.group(1).trim();
            alias = m.group(4).trim();
         } else {
            alias = "";
         }

         Matcher tm = HFRequete.getTokenPattern().matcher(expression);
         Object field;
         // Numeric literals are always treated as computed expressions and are never looked up as
         // columns.
         if (!isNumber(expression)) {
            boolean found = tm.find();
            boolean enoughGroups = tm.groupCount() >= 4;
            if ((found & enoughGroups) && tm.group(3) != null) {
               String prefix = tm.group(1).trim();
               // The prefix is normalized the same way parseFileList built the map keys, so that
               // the lookup matches.
               String nomFichier = aliasToFileName.get(StringUtils.removeAccents(prefix.toLowerCase()));
               if (nomFichier != null) {
                  tm.group(3).trim();
                  HFDatabase fichier = WDHF_Contexte.getInstance().getFichier(nomFichier);
                  expression = tm.group(3).trim();
                  HFRecordRef rubrique = fichier.findRubrique(expression);
                  // When the named file has no such column, field stays null and the element adds
                  // nothing.
                  if (rubrique != null) {
                     rubrique = ((Column) rubrique).copy();
                     ((Column) rubrique).setNomFichier(fichier.getLogicalName());
                  }
                  field = rubrique;
               } else {
                  field = HFRequete.emptyMarker;
               }
            } else {
               // looks the field up in every file of the query
               int size = aliasToFileName.size();
               Iterator iter = aliasToFileName.values().iterator();
               int checked = 0;
               while (true) {
                  if (!iter.hasNext()) {
                     field = null;
                     break;
                  }
                  String nomFichier = iter.next().toString();
                  HFDatabase fichier = WDHF_Contexte.getInstance().getFichier(nomFichier);
                  if (expression.equals("")) {
                     // An empty expression adds every column of every file in turn. The loop then
                     // runs to its end and the element is skipped below.
                     for (Column rubrique : fichier.getRubriques().values()) {
                        Column copie = rubrique.copy();
                        copie.setNomFichier(fichier.getLogicalName());
                        addRubrique(copie);
                     }
                  } else if (fichier.findRubrique(expression) != null) {
                     // The first file, in alias-map order, that has the column supplies it; the
                     // loop stops there.
                     field = ((Column) fichier.findRubrique(expression)).copy();
                     ((Column) field).setNomFichier(fichier.getLogicalName());
                     break;
                  }
                  checked++;
               }
               // checked equals size only when the loop ended without a break, since the break
               // comes before the increment. With three files and a match in the second, checked
               // is 1, so this branch is not taken.
               if (checked == size) {
                  if (expression.equals("")) {
                     i++;
                     continue;
                  }
                  field = HFRequete.emptyMarker;
               }
            }
         } else {
            field = HFRequete.emptyMarker;
         }

         // computed expression
         if (field != null && field.equals(HFRequete.emptyMarker)) {
            if (!alias.equals("")) {
               // getMatchScore derives the second constructor value from the expression text.
               addRubrique(new Column(alias, getMatchScore(expression)));
            } else {
               String nomExpression = HFRequete.strings[12] + exprIndex;
               addRubrique(new Column(nomExpression, getMatchScore(expression)));
            }
            exprIndex++;
            i++;
            continue;
         }

         if (field instanceof Column) {
            // With an alias, the column is named by the alias and keeps the source expression as
            // its alias. Without one, both name and alias are the expression.
            if (!alias.equals("")) {
               ((Column) field).setName(alias);
               ((Column) field).setAlias(expression);
               addRubrique((Column) field);
               i++;
               continue;
            }
            Column rubrique = (Column) field;
            rubrique.setName(expression);
            rubrique.setAlias(expression);
            addRubrique(rubrique);
         }
         i++;
      }
   }

   // Reads the sort list and records which columns it names. The state it rebuilds is
   // defaultField, fieldCount, fieldNames and extraFields. It always returns null, and callers
   // ignore the result.
   private Column parseSelectFields(String sql) throws WDException {
      defaultField = null;
      fieldCount = 0;
      fieldsParsed = false;
      fieldNames.clear();
      extraFields.clear();

      ArrayList fields = new ArrayList();

      Matcher m = HFRequete.getAliasListPattern().matcher(sql);

      // No match leaves fieldsParsed false, and the inherited key and component behaviour stays in
      // effect.
      if (!m.find() || m.groupCount() <= 1) {
         return null;
      }

      fieldsParsed = true;

      String str = m.group(1);

      orderByClause = HFRequete.strings[4] + str;

      String tokens[] = str.trim().split("");
      for (int i = 0; i < tokens.length; i++) {
         String elementFichier = tokens[i];

         m = HFRequete.getTokenPattern().matcher(elementFichier);

         if (!m.find() || m.groupCount() < 4) {
            continue;
         }

         // Group 3, when present, overrides group 1 as the column name.
         String nomFichier = m.group(1).trim();
         if (m.group(3) != null)
            nomFichier = m.group(3).trim();

         String aliasFichier = "";
         // A word after the first space is taken as the direction. Only a word equal to
         // strings[3], ignoring case, makes the column descending.
         int posSpc = nomFichier.indexOf(' ');
         if (posSpc > 0) {
            aliasFichier = nomFichier.substring(posSpc).trim();
            nomFichier = nomFichier.substring(0, posSpc);
         }
         // Falls back to comparing qualified names when the plain name is not a column of the
         // query.
         Column f = (Column) findRubrique(nomFichier);
         if (f == null) {
            Iterator<Column> it = rubriques.values().iterator();
            while (it.hasNext()) {
               Column t = it.next();
               if (StringUtils.compare(t.getQualifiedName(false, null), nomFichier, 20) == 0) {
                  f = t;
                  break;
               }
            }
         }

         if (f != null) {
            if (aliasFichier.equalsIgnoreCase(HFRequete.strings[3]))
               f.setAscending(false);

            if (defaultField == null)
               defaultField = f;

            fieldCount++;

            fields.add(f.getName());
            fieldNames.add(StringUtils.removeAccents(f.getName().toLowerCase()));
         }
      }

      // Components of defaultField not already in the sort list are added after it. For example,
      // with components a, b, c and resolved sort columns a and c, extraFields is [b] and
      // fieldNames is [a, c, b].
      if (defaultField != null) {
         Object champs[] = super.getComposantes(defaultField);

         for (int i = 0; i < champs.length; i++) {
            Column f = (Column) champs[i];

            if (!fields.contains(f.getName())) {
               String tmp = StringUtils.removeAccents(f.getName().toLowerCase());
               extraFields.add(tmp);
               fieldNames.add(tmp);
            }
         }
      }

      return null;
   }

   // Restores the query to its unexecuted state. Parameters and descriptionWDR are kept so the
   // same query can run again.
   @Override
   public void reinit(boolean co) {
      super.reinit(co);

      currentSql = originalSql;
      cleanSql = null;

      opened = false;
      fieldsParsed = false;
      hasPlaceholder = false;

      orderByClause = "";
      refreshNeeded = false;
      defaultField = null;
      fieldCount = 0;
      inlineMode = false;

      // The collections are null after release, hence the null checks.
      if (aliasToFileName != null)
         aliasToFileName.clear();

      if (extraFields != null)
         extraFields.clear();

      if (fieldNames != null)
         fieldNames.clear();
   }

   // Picks the key used to browse the result and caches it in defaultKey; executeQuery clears that
   // cache. The order of choice is: the column named first in the description's order clause, then
   // defaultField, then, in native mode with several sort items, a synthetic composite key, then
   // the heaviest column.
   @Override
   public Column getDefaultKey() {
      checkOpened();
      if (defaultKey != null) {
         return defaultKey;
      }

      // A query with no columns has no possible key. raiseError is called before any other lookup.
      if (rubriques.size() == 0) {
         WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[24], getLogicalName()));
      }

      Column rubrique = null;
      WDDescRequeteWDR.OrderBy orderBy;
      RequeteDescription desc = descriptionWDR;
      if (desc != null) {
         WDDescRequeteWDR.Requete racineArbreSQL = ((WDDescRequeteWDR) desc).getRacineArbreSQL();
         if (racineArbreSQL != null) {
            orderBy = racineArbreSQL.getClause(WDDescRequeteWDR.OrderBy.class);
            if (orderBy != null) {
               // The name returned for the order clause's first item is looked up as a column of
               // this query. When found, it also becomes defaultField.
               String aliasFichier = orderBy.getNomOuAliasPremierFichier();

               if (!StringUtils.isEmpty(aliasFichier)) {
                  rubrique = (Column) findRubrique(aliasFichier);
               }
            }
         } else {
            orderBy = null;
         }
         if (rubrique != null)
            defaultField = rubrique;
         else
            rubrique = defaultField;
      } else {
         rubrique = defaultField;
         orderBy = null;
      }
      if (isNativeMode()) {
         // several sort items: the key is a composite one
         if ((orderBy != null && orderBy.getNbElement() > 1) || (extraFields != null && fieldCount > 1)) {
            rubrique = new Column(HFRequete.strings[25]);
            rubrique.setTaille(0L);
            rubrique.setFichier(this);
         }
      }

      // Keeps the first column with the highest weight, because the comparison is strict. With
      // weights 3, 5, 5 the first column of weight 5 is kept.
      if (rubrique == null) {
         Iterator iter = rubriques.values().iterator();
         while (iter.hasNext()) {
            Column f = (Column) iter.next();
            if (rubrique == null || f.getWeight() > rubrique.getWeight())
               rubrique = f;
         }
      }

      defaultKey = rubrique;
      return defaultKey;
   }

   // After the sort list is parsed, returns the columns named in fieldNames in order: sort columns
   // first, then extra components. In inline mode this applies only when f is defaultField;
   // otherwise the call goes to the inherited version.
   @Override
   public Object[] getComposantes(Column f) {
      if (fieldsParsed && (!inlineMode || f == defaultField)) {
         Column[] liste = new Column[fieldNames.size()];

         Iterator iter = fieldNames.iterator();

         for (int i = 0; iter.hasNext(); i++) {
            String nomField = iter.next().toString();
            liste[i] = (Column) getRubriqueNormalisee(nomField);
         }

         return liste;
      }

      return super.getComposantes(f);
   }

   public final boolean isOpened() {
      return opened;
   }

   // Same flag as isOpened; both report whether the last execution succeeded.
   public final boolean isExecuted() {
      return opened;
   }

   // Fills aliasToFileName from the file list in group 1 of the select-list pattern. Each entry
   // either matches the element pattern, with the alias in group 4, or is read as a name followed
   // by an optional alias after its first space. Entries equal to the sentinel are sub-queries
   // that prepareQuery already replaced, and are skipped.
   private void parseFileList(String sql) throws WDException {
      Matcher qm = HFRequete.getSelectListPattern().matcher(sql.trim());
      if (!qm.find() || qm.groupCount() <= 1) {
         return;
      }

      Matcher m;
      String str = qm.group(1).trim();
      String lst[] = str.split("");

      for (int i = 0; i < lst.length; i++) {
         String elementFichier = lst[i];

         // The split pattern can divide an entry into several parts. Every part after the first is
         // cut at strings[41], found case-insensitively.
         String parties[] = HFRequete.getSplitPattern().split(elementFichier);
         for (int p = 0; p < parties.length; p++) {
            String part = parties[p];

            if (p > 0) {
               int posOp = part.toUpperCase().indexOf(HFRequete.strings[41]);
               if (posOp >= 0) {
                  part = part.substring(0, posOp);
               }
            }

            part = part.trim();

            m = HFRequete.getElementPattern().matcher(part);
            if (!m.find() || m.groupCount() < 5 || m.group(4) == null) {
               int posSpace = part.indexOf(' ');
               String alias = null;
               if (posSpace > 0) {
                  if (part.length() > posSpace + 1) {
                     alias = part.substring(posSpace + 1).trim();
                  }
                  part = part.substring(0, posSpace);
               }
               String nomLogiqueOriginal = part;
               String nomLogique = StringUtils.removeAccents(nomLogiqueOriginal.toLowerCase());

               // The main file lookup runs first, then the secondary one. A name found by neither
               // raises an error naming the file.
               HFDatabase f = WDHF_Contexte.getInstance().lookupFichier(nomLogique);
               if (f == null) {
                  f = WDHF_Contexte.getInstance().lookupFichierSecondaire(nomLogique);
               }

               if (f != null) {
                  // Without an alias, the file's own normalized name is the key, so getMatchScore
                  // and parseFieldList can still find it by name.
                  aliasToFileName.put(alias != null ? StringUtils.removeAccents(alias.toLowerCase()) : nomLogique, nomLogique);
               } else {
                  WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[11], getLogicalName()) + "\n"
                        + Messages.getMessage(HFRequete.strings[38], nomLogiqueOriginal));
               }
            } else {
               String nomFichier = StringUtils.removeAccents(m.group(1).trim().toLowerCase());

               if (nomFichier.equals(HFRequete.sentinel)) {
                  continue;
               }
               HFDatabase f = WDHF_Contexte.getInstance().lookupFichier(nomFichier);
               if (f == null) {
                  f = WDHF_Contexte.getInstance().lookupFichierSecondaire(nomFichier);
               }

               if (f != null) {
                  aliasToFileName.put(StringUtils.removeAccents(m.group(4).trim().toLowerCase()), nomFichier);
               } else {
                  WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[11], getLogicalName()) + "\n"
                        + Messages.getMessage(HFRequete.strings[38], part));
               }
            }
         }
      }
   }



   // With removeOrderBy, returns the SQL without its sort clause. The cut uses the description
   // tree's positions when available, and otherwise removes the first occurrence of orderByClause.
   // Without removeOrderBy, it appends ",expr" for each extra component right after orderByClause.
   // When orderByClause is empty, indexOf returns 0 and zero characters are removed, so the text
   // is returned unchanged.
   private String buildSql(String sql, boolean removeOrderBy, boolean noAccent) {
      if (removeOrderBy) {
         if (descriptionWDR != null) {
            WDDescRequeteWDR.Requete racineArbreSQL = ((WDDescRequeteWDR) descriptionWDR).getRacineArbreSQL();
            if (racineArbreSQL != null) {
               WDDescRequeteWDR.OrderBy orderBy = racineArbreSQL.getClause(WDDescRequeteWDR.OrderBy.class);
               if (orderBy != null) {
                  return sql.substring(0, orderBy.getPositionDebut())
                        + sql.substring(orderBy.getPositionFin());
               }
            }
         }

         int pos = sql.indexOf(orderByClause);
         if (pos < 0)
            return sql;

         return sql.substring(0, pos) + sql.substring(pos + orderByClause.length());
      } else {
         int pos = sql.indexOf(orderByClause);
         if (pos < 0)
            return sql;

         if (extraFields.size() > 0) {
            StringBuffer newFields = new StringBuffer(orderByClause);

            Iterator iter = extraFields.iterator();

            while (iter.hasNext()) {
               String nomChamp = iter.next().toString();

               Column f = (Column) getRubriqueNormalisee(nomChamp);

               newFields.append(',');
               // noAccent is passed through to decide how each column's SQL expression is written.
               newFields.append(f.getSqlExpression(noAccent));
            }

            sql = sql.substring(0, pos) + newFields.toString()
                  + sql.substring(pos + orderByClause.length());
         }
      }

      return sql;
   }

   // Copies currentSql without the characters inside single quotes, writing emptyMarker where each
   // quoted text closed. A quote preceded by a backslash, or at index 0, does not open or close a
   // string. For example, a='x' AND b becomes a= followed by emptyMarker and then AND b. An
   // unclosed quote drops the rest of the text.
   private String stripQuotedText() {
      StringBuffer sansChaine = new StringBuffer();
      int size = currentSql.length();
      boolean inChaine = false;

      for (int i = 0; i < size; i++) {
         char c = currentSql.charAt(i);

         if (c == '\'' && i > 0 && currentSql.charAt(i - 1) != '\\') {
            if (inChaine) {
               sansChaine.append(HFRequete.emptyMarker);
               inChaine = false;
            } else
               inChaine = true;
         } else {
            if (!inChaine) {
               sansChaine.append(c);
            }
         }
      }

      return sansChaine.toString();
   }

   // True when the keyword pattern finds a match that has at least two groups.
   private static boolean containsFieldMarker(String sql) {
      Matcher m = HFRequete.getKeywordPattern().matcher(sql);

      if (!m.find() || m.groupCount() <= 1) {
         return false;
      }

      return true;
   }

   // Compares the trimmed, upper-case SQL against prefix tests first and then full regex matches,
   // in the order written; the first hit decides. Text starting with strings[20], or text that
   // matches nothing, is MODE_DEFAULT.
   private int getQueryType() {
      String sql = currentSql.trim().toUpperCase();
      int queryType = MODE_DEFAULT;
      if (!sql.startsWith(HFRequete.strings[20])) {
         if (sql.startsWith(HFRequete.strings[19]))
            queryType = MODE_KIND_3;
         else if (sql.startsWith(HFRequete.strings[16]))
            queryType = MODE_KIND_4;
         else if (sql.startsWith(HFRequete.strings[17]))
            queryType = MODE_KIND_2;
         else if (sql.matches(HFRequete.strings[18]))
            queryType = MODE_KIND_5;
         else if (sql.matches(HFRequete.strings[13]))
            queryType = MODE_KIND_7;
         else if (sql.matches(HFRequete.strings[14]))
            queryType = MODE_KIND_6;
         else if (sql.matches(HFRequete.strings[15]))
            queryType = MODE_KIND_8;
      }
      return queryType;
   }

   // Finds the file whose connection the query should use. It takes the description's first file
   // name, or else reads the word after the keyword that belongs to the query kind. A null sql
   // means cleanSql, so keywords inside quoted text cannot match.
   private HFDatabase resolveConnexion(int queryType, String sql) throws WDException {
      if (sql == null) {
         sql = cleanSql;
      }

      RequeteDescription desc = descriptionWDR;
      String nomFichier = desc != null ? desc.getNomFichier(0) : "";

      if (StringUtils.isEmpty(nomFichier)) {
         String keyword = HFRequete.strings[36];
         switch (queryType) {
         case MODE_KIND_2:
            keyword = HFRequete.strings[17];
            break;
         case MODE_KIND_3:
            keyword = HFRequete.strings[40];
            break;
         case MODE_KIND_4:
            keyword = HFRequete.strings[36];
            break;
         case MODE_KIND_5:
            keyword = HFRequete.strings[39];
            break;
         case MODE_KIND_6:
            keyword = HFRequete.strings[39];
            break;
         case MODE_KIND_7:
            keyword = HFRequete.strings[37];
            break;
         case MODE_KIND_8:
            keyword = HFRequete.strings[39];
            break;
         default:
            break;
         }

         // reads the file name written after the keyword, up to a blank, a parenthesis or a semicolon (sorted for binarySearch)
         StringBuffer nom = new StringBuffer();
         char[] separators = { '\t', '\n', '\r', ' ', '(', ';' };
         int start = sql.toUpperCase().indexOf(keyword);
         int length = sql.length();
         // Separators before the name are skipped while nom is still empty. For a keyword followed
         // by "  Client(x", the result is Client.
         for (int i = start + keyword.length(); i < length; i++) {
            char c = sql.charAt(i);
            if (Arrays.binarySearch(separators, c) >= 0) {
               if (nom.length() != 0)
                  break;
            } else {
               nom.append(c);
            }
         }
         nomFichier = nom.toString();
      }

      String nom = nomFichier.trim();
      HFDatabase fichier = WDHF_Contexte.getInstance().findFichier(nom, false);
      if (fichier == null) {
         // When the name is not a known file, each sub-query found by the placeholder pattern is
         // resolved recursively as a default-kind query, and its file is returned once one is
         // found.
         while (true) {
            Matcher qm = HFRequete.getPlaceholderPattern().matcher(sql);
            if (!qm.find() || qm.groupCount() <= 1) {
               break;
            }
            fichier = resolveConnexion(MODE_DEFAULT, qm.group(1));
            if (fichier != null) {
               return fichier;
            }
         }
         // Only MODE_KIND_8 may end without a file; it returns null instead of raising an error.
         if (queryType != MODE_KIND_8) {
            WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[38], nom));
         }
      }
      return fichier;
   }

   // Executes the query. An empty connexion means the connection is taken from the file that
   // resolveConnexion finds in the SQL. With useCache, an already opened query skips
   // re-preparation and reuses its parsed state, but parameters are still bound and the SQL is
   // still run again.
   public boolean executeQuery(String connexion, int mode, WDObjet[] objets, boolean useCache)
      throws WDException {
      currentSql = originalSql;

      int queryType = getQueryType();

      refreshNeeded = false;
      boolean noConnexion = connexion.equals("");
      WDObjet[] values = null;
      // Cleared on every run so that getDefaultKey recomputes the key from the new result.
      defaultKey = null;

      // an opened query is kept as is when the cache may be used
      if (!useCache || !opened) {
         if (opened) {
            // A previously opened query is reset before being parsed again, so stale aliases and
            // sort fields cannot mix with the new ones.
            reinit(false);
         }
         cleanSql = stripQuotedText();

         if (noConnexion) {
            HFDatabase src = resolveConnexion(queryType, null);
            setNomConnexion(src != null ? src.getConnexion().getString() : "");
         } else {
            setConnexion(connexion);
         }

         if (queryType == MODE_DEFAULT) {
            prepareQuery(currentSql, mode, objets);
         }
      }

      SqlContext action = getSqlContext();

      Map<String, WDObjet> binds = null;
      // Binds follow the order of the parameter map. Positional objets override stored values, and
      // null-valued objects are bound as null. For parameters p1 and p2 with objets [v], p1 gets v
      // and p2 gets its stored value, or null if it has none.
      if (parameters != null && parameters.size() > 0) {
         binds = new LinkedHashMap<String, WDObjet>(parameters.size());

         int i = 0;
         for (QueryParameter f : (Collection<QueryParameter>) parameters.values()) {
            WDObjet param = null;
            if (objets != null && i < objets.length && objets[i] != null)
               param = objets[i];
            else if (f.hasValue()) {
               param = f.getValeur();
            }

            if (param != null) {
               if (param.isValeurNull())
                  param = null;
            }

            binds.put(f.getName(), param);
            i++;
         }
      }

      boolean nativeMode = isNativeMode();
      String nomFichierWdr = descriptionWDR != null ? descriptionWDR.getNomFichierWDR() : null;

      // on Android a native WDR query gets its parameters at execution time
      if (!(nativeMode && !StringUtils.isEmpty(nomFichierWdr) && PlatformUtils.getPlatform() == Platform.ANDROID)) {
         // SQL generated from the description takes priority. When it is empty or absent, the bind
         // values are written into currentSql as text.
         String sqlWindev = descriptionWDR != null ? generateSql(action, descriptionWDR, binds) : null;
         if (!StringUtils.isEmpty(sqlWindev))
            currentSql = sqlWindev;
         else if (binds != null)
            applyParameters(action, binds);
      }

      WDHF_Connexion src = openConnexion("", true, false);

      boolean success;
      if (nativeMode) {
         long connexionID = 0L;
         // Connection id 0 is passed when the query resolved its own connection rather than being
         // given one.
         if (!noConnexion)
            connexionID = src.getId();
         // Only default-kind queries rebuild their columns from the native field info after
         // running.
         boolean directMode = (queryType == MODE_DEFAULT);
         if (binds != null)
            values = binds.values().toArray(new WDObjet[0]);
         success = executeAndFetch(connexionID, mode, directMode, values);
      } else {
         success = src.getExecutor().executeSql(currentSql, false);
         if (!success)
            reportError(src, getLogicalName());

         // The file is marked valid and active whether or not execution succeeded. reportError has
         // already been called on failure.
         setInvalid(false);

         setActive(true);

         if (WDHF_Contexte.getInstance().getRequete(getLogicalName()) != null)
            refreshRubriques();
      }

      // Stored parameter values are discarded after every run, so each execution must supply its
      // values again.
      resetParameters();

      opened = success;
      return success;
   }

   // Returns the SQL without its sort clause, followed by strings[5] and the query's own name; f
   // and stopIfError are not used. Setting inlineMode makes the next getKeyExpression call fall
   // back to the inherited expression once.
   @Override
   public String getOrderedSql(Column f, boolean stopIfError) {
      inlineMode = true;

      String sqlBase = currentSql;
      if (!hasPlaceholder) {
         sqlBase = buildSql(sqlBase, true, true);
      }

      return "" + sqlBase + HFRequete.strings[5] + getSqlName(false, null);
   }

   public final String getOriginalSql() {
      return originalSql;
   }

   // Valid only for a query over exactly one file; zero or several files raise an error. Returns
   // that file's full SQL name.
   @Override
   public String getNomFichierPhysique() {
      if (aliasToFileName.size() == 0 || aliasToFileName.size() > 1) {
         WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[32], new String[] {}));
      }

      String nomFichier = aliasToFileName.values().iterator().next().toString();
      HFDatabase f = WDHF_Contexte.getInstance().getFichier(nomFichier);

      return f.getSqlName(true, null);
   }

   @Override
   public String getNomFichierSource() {
      return getNomFichierPhysique();
   }

   // Creates a native handle and executes, then in direct mode rebuilds the columns from the
   // native field info. On the Android platform, with a description loaded from a file, parameter
   // values are passed to the native call instead of SQL text. JNI exceptions are handled and
   // reported as false.
   private boolean executeAndFetch(long connexionID, int mode, boolean directMode, WDObjet[] values) {
      try {
         handle = getJNI().createQueryHandle(getLogicalName());
         if (handle == -1L)
            return false;

         boolean success;
         try {
            if (PlatformUtils.getPlatform() == Platform.ANDROID && descriptionWDR != null
                  && !StringUtils.isEmpty(descriptionWDR.getNomFichierWDR()))
               success = getJNI().executeWithParams(getNativeContext(), connexionID, mode, values);
            else
               success = getJNI().executeSql(getNativeContext(), connexionID, mode, currentSql);
         } catch (WDJNIException e) {
            WDHF_Manager.handleJNIException(e, getJNI());
            success = false;
         }

         if (!success)
            WDHF_Manager.handleError(getJNI());
         else if (directMode) {
            // Columns are cleared only for a query registered in the context, so the new result's
            // columns replace the old ones.
            if (WDHF_Contexte.getInstance().getRequete(getLogicalName()) != null)
               rubriques.clear();

            FieldInfo fi[] = getJNI().getFieldInfos(handle);

            for (int i = 0; i < fi.length; i++) {
               FieldInfo f = fi[i];

               String tableSrc = f.getTableName();
               String fieldSrc = f.getFieldName();
               String aliasRubrique = f.getAlias();
               Column obj = null;

               HFDatabase ht = WDHF_Contexte.getInstance().getFichierPhysique(tableSrc);
               if (ht != null) {
                  // The column is looked up by its alias when the native side reports one, and
                  // otherwise by the field name. A found, non-virtual column is copied, renamed to
                  // the field name and tagged with its file.
                  Column tmp = (Column) ht.findRubrique(!StringUtils.isEmpty(aliasRubrique) ? aliasRubrique : fieldSrc);
                  if (tmp != null) {
                     if (!tmp.isVirtual()) {
                        obj = tmp.copy();
                        obj.setName(fieldSrc);
                        obj.setNomFichier(ht.getLogicalName());
                     }
                  } else
                     obj = tmp;
               }

               // A missing or virtual column leaves obj null, and a plain column of the native
               // type is created instead.
               if (obj == null) {
                  obj = new Column(fieldSrc, f.getType());
               }

               // The alias is kept only when it differs from the field name ignoring case.
               if (!StringUtils.isEmpty(aliasRubrique) && !fieldSrc.equalsIgnoreCase(aliasRubrique))
                  obj.setAlias(aliasRubrique);

               obj.setTaille(f.getTaille());

               addRubrique(obj);
            }

            // Sort fields are parsed after the columns exist, because parseSelectFields resolves
            // names against them.
            parseSelectFields(currentSql);
         }

         return success;
      } catch (WDJNIException e) {
         WDHF_Manager.handleJNIException(e, getJNI());
         return false;
      }
   }

   // Builds aliasToFileName from the SQL or from the description. In non-native mode it also opens
   // those files and parses the select and sort lists. mode and binds are not used.
   private void prepareQuery(String sql, int mode, WDObjet[] binds) {
      int i = 0;

      WDHF_Contexte cnx = WDHF_Contexte.getInstance();

      if (descriptionWDR == null) {
         // sub-queries are replaced so that only the main file list is parsed
         Matcher qm;
         // Each pass replaces one sub-query with the sentinel. The loop ends only when the pattern
         // no longer matches, so the sentinel text must not itself match it.
         while (true) {
            qm = HFRequete.getPlaceholderPattern().matcher(sql);
            if (!qm.find() || qm.groupCount() <= 1) {
               break;
            }

            sql = sql.substring(0, qm.start(1)) + HFRequete.sentinel + sql.substring(qm.end(1));
         }
         parseFileList(sql);
      } else {
         String nomFichier = descriptionWDR.getNomFichier(0);
         // Pairs the description's file i with alias i until a file name comes back empty.
         while (!StringUtils.isEmpty(nomFichier)) {
            String aliasFichier = descriptionWDR.getAliasFichier(i);
            DebugLog.check(aliasFichier, HFRequete.strings[42]);
            nomFichier = StringUtils.removeAccents(nomFichier.toLowerCase());
            aliasFichier = StringUtils.removeAccents(aliasFichier.toLowerCase());

            aliasToFileName.put(aliasFichier, nomFichier);

            nomFichier = descriptionWDR.getNomFichier(++i);
         }
      }

      if (!isNativeMode()) {
         Iterator iter = aliasToFileName.values().iterator();
         while (iter.hasNext()) {
            String nomFichier = iter.next().toString();
            HFDatabase f = cnx.getFichier(nomFichier);
            // Files are opened before parseFieldList because it reads their columns.
            f.openFile((String) null, 3);
         }

         parseFieldList(sql);
         parseSelectFields(sql);

         // Checked on currentSql, not on the text with sub-queries replaced.
         hasPlaceholder = containsFieldMarker(currentSql);
      }
   }

   // Runs currentSql as text on the given connection and loads columns through loadFieldInfos,
   // without alias handling. Returns false when no handle is created or a JNI exception occurs.
   public boolean execute(long connexion, int mode, WDObjet[] binds) {
      try {
         handle = getJNI().createQueryHandle(getLogicalName());
         if (handle != -1L) {
            boolean success;
            try {
               success = getJNI().executeSql(getNativeContext(), connexion, mode, currentSql);
            } catch (WDJNIException e) {
               WDHF_Manager.handleJNIException(e, getJNI());
               success = false;
            }
            if (!success)
               WDHF_Manager.handleError(getJNI());
            else
               loadFieldInfos();

            opened = success;

            resetParameters();

            return success;
         }
      } catch (WDJNIException e) {
         WDHF_Manager.handleJNIException(e, getJNI());
      }
      return false;
   }

   public void setSql(String sql) {
      // A text that differs from the description's original code drops the description, so it
      // cannot generate SQL for different text.
      if (descriptionWDR != null && !descriptionWDR.getCodeSQLOriginal().equals(sql))
         descriptionWDR = null;

      if (sql.indexOf(HFRequete.strings[2]) >= 0) {
         StringBuilder newSql = new StringBuilder(sql.length());
         String allLines[] = StringUtils.splitLines(sql);
         for (int i = 0; i < allLines.length; i++) {
            // Lines whose trimmed text starts with strings[2] are dropped, and the kept lines are
            // joined with strings[1].
            if (!allLines[i].trim().startsWith(HFRequete.strings[2])) {
               if (newSql.length() > 0)
                  newSql.append(HFRequete.strings[1]);

               newSql.append(allLines[i]);
            }
         }
         originalSql = newSql.toString();
      } else
         originalSql = sql;

      // Parameter names come from the unfiltered text, so names appearing only in dropped lines
      // still create parameters.
      String allParams[] = HFUtils.getParameterNames(sql);

      // When the text has no parameters, the previous map is kept as it is.
      if (allParams != null && allParams.length > 0) {
         parameters = new LinkedHashMap<String, QueryParameter>();

         for (int i = 0; i < allParams.length; i++) {
            QueryParameter f = new QueryParameter(allParams[i], this);
            parameters.put(StringUtils.removeAccents(allParams[i].toLowerCase()), f);
         }
      }
   }

   // Returns SQL generated from the description with the binds, or null when there is no
   // description or the generated text is empty.
   private String generateSql(SqlContext action, RequeteDescription descWDR, Map<String, WDObjet> binds) {
      if (descWDR != null) {
         String sql = ((WDDescRequeteWDR) descWDR).genererCodeSQL(action, binds);
         if (StringUtils.isEmpty(sql)) {
            return null;
         }

         if (HFRequete.debugEnabled) {
            PlatformUtils.trace(sql);
         }

         return sql;
      }

      return null;
   }

   // Writes each non-null bind value into currentSql in map order; idx is the parameter's
   // position. Single quotes in the value are doubled first, so O'Neil becomes O''Neil. Three
   // marker forms built from key and idx are tried in turn, each wrapping the value to match its
   // form. Otherwise the plain key and idx text is replaced. Every occurrence is replaced.
   private void applyParameters(SqlContext action, Map<String, WDObjet> binds) {
      int idx = 0;
      Iterator<String> iter = binds.keySet().iterator();
      while (iter.hasNext()) {
         String key = iter.next();
         WDObjet param = binds.get(key);

         // A null value leaves its marker in the text, but idx still advances so later positions
         // stay aligned.
         if (param != null) {
            String newParam = param.getString().replace("'", "''");

            String sqlBeforeInsertion = "" + key + "" + idx + "";
            String marker = HFRequete.strings[30] + key + "" + idx + HFRequete.strings[29];

            if (currentSql.contains(marker)) {
               newParam = HFRequete.strings[28] + newParam + HFRequete.strings[26];
               sqlBeforeInsertion = marker;
            } else {
               marker = HFRequete.strings[30] + key + "" + idx + "";
               if (currentSql.contains(marker)) {
                  newParam = HFRequete.strings[28] + newParam + "";
                  sqlBeforeInsertion = marker;
               } else {
                  marker = "" + key + "" + idx + HFRequete.strings[29];
                  if (currentSql.contains(marker)) {
                     newParam = "" + newParam + HFRequete.strings[26];
                     sqlBeforeInsertion = marker;
                  } else if (!param.isNumerique()) {
                     if (!isNativeMode()) {
                        boolean mode_multi = false;

                        // In non-native mode, looks in cleanSql for the column that the marker is
                        // compared with. A multi-value column gets the value converted and
                        // formatted for it by the SQL context.
                        Pattern fieldPtn = Pattern.compile(StringUtils.format(HFRequete.strings[27], new String[] { StringUtils
                              .quoteForRegex(sqlBeforeInsertion, false) }), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

                        Matcher fieldMatcher = fieldPtn.matcher(cleanSql);
                        if (fieldMatcher.find() && fieldMatcher.groupCount() > 1) {
                           String fullFieldName = fieldMatcher.group(1);
                           if (fullFieldName != null) {
                              Column field = (Column) WDIndirection.rechercherVariable(fullFieldName, WDIndirection.RUBRIQUE);
                              if (field != null && field.isMultiValue()) {
                                 mode_multi = true;
                                 newParam = action.formatValue(field, field.convert(param), 0);
                              }
                           }
                        }

                        if (!mode_multi) {
                           newParam = "" + newParam + "";
                        }
                     } else {
                        newParam = "" + newParam + "";
                     }
                  }
               }
            }
            currentSql = StringUtils.replace(currentSql, sqlBeforeInsertion, newParam);
         }

         idx++;

      }

      // After substitution the text is checked against the error pattern, and a match raises an
      // error.
      pendingMatcher = HFRequete.getErrorPattern().matcher(currentSql);
      if (pendingMatcher.find()) {
         WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[31], new String[] {}));
      }
   }

   // Builds a new query with the same connection and options. descriptionWDR is assigned before
   // setSql so the description is kept; without one, the filtered originalSql is used.
   @Override
   protected HFDatabase createInstance(String name) {
      HFRequete r = new HFRequete(name);
      r.setConnexion(nomConnexion);
      r.setOptions(options);
      if (descriptionWDR != null) {
         r.descriptionWDR = descriptionWDR;
         r.setSql(descriptionWDR.getCodeSQLOriginal());
         return r;
      }
      r.setSql(originalSql);
      return r;
   }

   // The collections are cloned shallowly so both queries can be reset on their own. defaultField
   // is looked up again by name so it points to the copy's column. Each parameter is duplicated
   // against the copy.
   @Override
   public WDObjet duplicate(boolean premier) {
      HFRequete r = (HFRequete) super.duplicate(premier);

      if (aliasToFileName != null)
         r.aliasToFileName = (LinkedHashMap) aliasToFileName.clone();

      if (defaultField != null)
         r.defaultField = (Column) r.findRubrique(defaultField.getName());

      if (extraFields != null)
         r.extraFields = (ArrayList) extraFields.clone();

      if (fieldNames != null)
         r.fieldNames = (ArrayList) fieldNames.clone();

      if (parameters != null) {
         // A capacity of size / 0.75 holds every entry without rehashing; three parameters give a
         // capacity of 4.
         r.parameters = new LinkedHashMap<String, QueryParameter>((int) (parameters.size() / 0.75), 0.75f);

         for (String key : (Set<String>) parameters.keySet()) {
            QueryParameter param = (QueryParameter) parameters.get(key);
            r.parameters.put(key, param.duplicate(r));
         }
      }

      return r;
   }

   // Splits at commas outside parentheses, keeping spaces for the caller to trim. "f(a,b), c"
   // gives "f(a,b)" and " c". A trailing empty piece is dropped, but empty pieces in the middle
   // are kept: "a,,b" gives "a", "", "b".
   private Object[] splitArguments(String str) {
      ArrayList arguments = new ArrayList();

      StringBuffer codeTmp = new StringBuffer();

      int inP = 0;
      for (int i = 0; i < str.length(); i++) {
         char c;

         switch (c = str.charAt(i)) {
         case '(':
            inP++;
            codeTmp.append(c);
            break;
         case ')':
            inP--;
            codeTmp.append(c);
            break;
         case ',':
            if (inP == 0) {
               arguments.add(codeTmp.toString());
               codeTmp = new StringBuffer();
            } else
               codeTmp.append(c);
            break;
         default:
            codeTmp.append(c);
         }
      }
      if (!codeTmp.toString().equals(""))
         arguments.add(codeTmp.toString());

      return arguments.toArray();
   }

   // Gives the value stored with a computed column. If the text names a column, optionally as
   // file.column split at the first dot, it returns that column's search rule from the first file
   // in alias-map order that has it, and whose logical name matches the prefix ignoring case when
   // a prefix is given. Otherwise it returns 100 when the wildcard pattern matches and 2 when it
   // does not.
   private int getMatchScore(String str) {
      if (qualifiedNamePattern == null) {
         qualifiedNamePattern = Pattern.compile(HFRequete.strings[44], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      Matcher m2 = qualifiedNamePattern.matcher(str.trim());
      if (m2.find() && m2.groupCount() > 1) {
         String nom = null;
         String tmp = m2.group(2);
         int pos = tmp.indexOf('.');
         if (pos >= 0) {
            nom = tmp.substring(0, pos);
            tmp = tmp.substring(pos + 1);
         }

         Iterator iter = aliasToFileName.values().iterator();
         while (iter.hasNext()) {
            HFDatabase f = WDHF_Contexte.getInstance().getFichier(iter.next().toString());

            HFRecordRef field = f.findRubrique(tmp);
            if (field == null)
               continue;

            if (nom != null && !f.getLogicalName().equalsIgnoreCase(nom))
               continue;

            return ((Column) f.findRubrique(tmp)).getSearchRule();
         }
      }

      if (wildcardPattern == null) {
         wildcardPattern = Pattern.compile(HFRequete.strings[43], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      Matcher m4 = wildcardPattern.matcher(str.trim());
      if (m4.find()) {
         return 100;
      }

      return 2;
   }

   // Replaces every parameter with a fresh one of the same name bound to this query, and releases
   // the old one. Putting a value for an existing key does not structurally change the map, so the
   // iteration is not disturbed and the order is kept.
   private final void resetParameters() {
      LinkedHashMap params = parameters;
      if (params != null) {
         for (Object key : params.keySet()) {
            String nom = key.toString();
            QueryParameter param = (QueryParameter) parameters.get(nom);
            parameters.put(nom, new QueryParameter(param.getName(), this));
            if (param != null)
               param.release();
         }
      }
   }

   // Returns the live map, not a copy, or null when the SQL has no parameters.
   public LinkedHashMap getParameters() {
      return parameters;
   }

   // Rebuilds the columns from the native field info. Each field is matched by name to the
   // physical table's column, copied and tagged; unmatched fields become a column of the native
   // type. Sort fields are parsed only when currentSql is not empty. JNI exceptions are passed to
   // the manager.
   public final void loadFieldInfos() {
      try {
         if (WDHF_Contexte.getInstance().getRequete(getLogicalName()) != null)
            rubriques.clear();

         FieldInfo fi[] = getJNI().getFieldInfos(handle);
         for (int i = 0; i < fi.length; i++) {
            FieldInfo f = fi[i];
            String tableSrc = f.getTableName();
            String fieldSrc = f.getFieldName();
            HFDatabase ht = WDHF_Contexte.getInstance().getFichierPhysique(tableSrc);
            Column rubrique;
            if (ht != null && (rubrique = (Column) ht.findRubrique(fieldSrc)) != null) {
               Column copie = rubrique.copy();
               copie.setNomFichier(ht.getLogicalName());
               addRubrique(copie);
            } else {
               addRubrique(new Column(fieldSrc, f.getType()));
            }
         }

         if (!StringUtils.isEmpty(currentSql))
            parseSelectFields(currentSql);
      } catch (WDJNIException e) {
         WDHF_Manager.handleJNIException(e, getJNI());
      }
   }

   // Keeps only the first column added under a given name. Parsing several files therefore never
   // replaces a column found earlier.
   @Override
   public void addRubrique(Column obj) {
      HFRecordRef tmp = findRubrique(obj.getName());
      if (tmp == null)
         super.addRubrique(obj);
   }

   // Has an effect only on an opened query; reinit clears the flag.
   final void updateRefreshFlag() {
      if (isOpened())
         refreshNeeded = true;
   }

   public final boolean isRefreshNeeded() {
      return refreshNeeded;
   }

   public void checkOpened() {
      if (!opened) {
         WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[33], getLogicalName()));
      }
   }

   // Double.parseDouble also accepts forms such as 1e3, NaN and Infinity, and ignores surrounding
   // whitespace, so these count as numbers.
   private boolean isNumber(String str) {
      try {
         Double.parseDouble(str);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   // Native close runs first and its result is returned; it is true in non-native mode. Parameters
   // and parse state are reset afterwards whatever the result.
   @Override
   public boolean close() {
      boolean result = true;

      if (isNativeMode()) {
         result = closeNative();
      }

      resetParameters();
      reinit(true);

      return result;
   }

   // Before the sort list is parsed, or once after getOrderedSql set inlineMode, the inherited
   // expression is returned. Otherwise the result is empty, so no key expression is added to the
   // query's own sort.
   @Override
   public String getKeyExpression(Object[] champs, boolean condPrim) {
      if (!fieldsParsed)
         return super.getKeyExpression(champs, condPrim);

      if (inlineMode) {
         inlineMode = false;
         return super.getKeyExpression(champs, condPrim);
      }

      return "";
   }

   @Override
   public void release() {
      super.release();

      originalSql = null;
      currentSql = null;

      if (parameters != null) {
         for (QueryParameter f : (Collection<QueryParameter>) parameters.values()) {
            if (f != null)
               f.release();
         }
         parameters.clear();
         parameters = null;
      }
      // These fields become null here, which is why reinit and duplicate check them for null.
      aliasToFileName = null;
      extraFields = null;
      fieldNames = null;
      descriptionWDR = null;
   }

   // Opens nothing; it only marks the query as open and returns true.
   @Override
   public boolean openFile(String s, int t) {
      fileOpen = true;
      return fileOpen;
   }

   // Looks up a column by normalized name first, then a parameter of that name, and raises an
   // error when neither exists.
   @Override
   public RubriqueBase getRubriqueSansCasseNiAccent(String name) {
      RubriqueBase f = (Column) getRubriqueNormalisee(name);
      if (f == null) {
         f = getParameter(name);
         if (f == null) {
            WDErreurManager.raiseError(Messages.getMessage(HFRequete.strings[6], name, getLogicalName()));
         }
      }

      return f;
   }

   public QueryParameter getParameter(String name) {
      if (parameters == null || parameters.size() <= 0)
         return null;

      // Normalized the same way setSql built the keys, so a match does not depend on case or
      // accents.
      name = StringUtils.removeAccents(name.toLowerCase());

      return (QueryParameter) parameters.get(name);
   }

   @Override
   public WDObjet chercherSousElement(String nom) {
      // Inherited sub-elements come first, so a column hides a parameter of the same name.
      WDObjet o = super.chercherSousElement(nom);
      if (o != null)
         return o;

      QueryParameter parametreRequete = getParameter(nom);
      if (null != parametreRequete)
         return parametreRequete;

      return null;
   }

   @Override
   public boolean isRequete() {
      return true;
   }

   @Override
   public void setNomPhysique(String str) {
   }

   @Override
   public WDChaine getNomPhysique() {
      // Uses the inherited SQL name, not this class's override, which returns the formatted
      // logical name.
      return new WDChaine(super.getSqlName(false, null));
   }

   // Rebuilds a table entry in place from its stored characters and returns it interned, so equal
   // entries share one instance.
   private static String decodeString(char[] tcChar) {
      int lg = tcChar.length;
      for (int i = 0; lg > i; i++) {
         int pos = i % 5;
         tcChar[i] = (char) (tcChar[i] ^ (pos == 0 ? 90 : pos == 1 ? 71 : pos == 2 ? 48 : pos == 3 ? 75 : 62));
      }
      return new String(tcChar).intern();
   }

   private static char[] toXorChars(String source) {
      char[] tcChar = source.toCharArray();

      if (tcChar.length < 2) {
         tcChar[0] ^= '>';
      }
      return tcChar;
   }

   // Each pattern getter compiles its table entry on first call, case-insensitive with dots
   // matching line ends, and caches it in its static field. This one supplies the file list in
   // group 1.
   private static final Pattern getSelectListPattern() {
      if (null == HFRequete.selectListPattern) {
         HFRequete.selectListPattern = Pattern.compile(HFRequete.strings[7], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.selectListPattern;
   }

   private static final Pattern getFieldListPattern() {
      if (null == HFRequete.fieldListPattern) {
         HFRequete.fieldListPattern = Pattern.compile(HFRequete.strings[35], Pattern.CASE_INSENSITIVE
               | Pattern.DOTALL);
      }

      return HFRequete.fieldListPattern;
   }

   private static final Pattern getErrorPattern() {
      if (null == HFRequete.errorPattern) {
         HFRequete.errorPattern = Pattern.compile(HFRequete.strings[22], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.errorPattern;
   }

   private static final Pattern getAliasListPattern() {
      if (null == HFRequete.aliasListPattern) {
         HFRequete.aliasListPattern = Pattern.compile(HFRequete.strings[21], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.aliasListPattern;
   }

   private static final Pattern getKeywordPattern() {
      if (null == HFRequete.keywordPattern) {
         HFRequete.keywordPattern = Pattern.compile(HFRequete.strings[9], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.keywordPattern;
   }

   private static final Pattern getSplitPattern() {
      if (null == HFRequete.splitPattern) {
         HFRequete.splitPattern = Pattern.compile(HFRequete.strings[0], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.splitPattern;
   }

   // Used by parseFieldList and parseFileList, where group 4 is the alias and group 1 the
   // expression or file name.
   private static final Pattern getElementPattern() {
      if (null == HFRequete.elementPattern) {
         HFRequete.elementPattern = Pattern.compile(HFRequete.strings[8], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.elementPattern;
   }

   // Group 1 holds the prefix or name; group 3, when present, holds the part after it.
   private static final Pattern getTokenPattern() {
      if (null == HFRequete.tokenPattern) {
         HFRequete.tokenPattern = Pattern.compile(HFRequete.strings[34], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.tokenPattern;
   }

   // Group 1 marks a sub-query. prepareQuery replaces it with the sentinel, and resolveConnexion
   // resolves it as its own query.
   private static final Pattern getPlaceholderPattern() {
      if (null == HFRequete.placeholderPattern) {
         HFRequete.placeholderPattern = Pattern.compile(HFRequete.strings[23], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
      }

      return HFRequete.placeholderPattern;
   }

}
