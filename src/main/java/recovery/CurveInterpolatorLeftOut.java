/*
 * LEFT OUT of the build (see the README's list of *LeftOut files): roles of CurveInterpolator that
 * re-implement libraries' internals with types nothing here has, and that no app code builds:
 * - kind 0: ConstraintLayout's key-cycle oscillator set-up from a stats.ActionController (names,
 *   minimum and maximum bounds);
 * - kind 2: ORMLite's where-clause builder (tables.TableDescriptor, queries.QueryCommand,
 *   dialects.DatabaseDialect, fields.FieldDescriptor): the constructor, addClause and queryList.
 * toString's kind-2 text stays in CurveInterpolator. First-commit text:
 *
 *     /**
 *      * Kind 0 stores names in periodValues, lower bounds in positions and upper bounds in values.
 *      * extra is an int array sized to the lower-bound count.
 *      * /
 *     public CurveInterpolator(ActionController controller) {
 *         this.kind = 0;
 *         ArrayList minList = (ArrayList) controller.minBounds;
 *         int size = minList.size();
 *         String[] names = new String[size];
 *         this.periodValues = (String[]) ((ArrayList) controller.names).toArray(names);
 *         double[] mins = new double[minList.size()];
 *         int size2 = minList.size();
 *         for (int i2 = 0; i2 < size2; i2++) {
 *             mins[i2] = ((Double) minList.get(i2)).doubleValue();
 *         }
 *         this.positions = mins;
 *         ArrayList maxList = (ArrayList) controller.maxBounds;
 *         double[] maxes = new double[maxList.size()];
 *         int size3 = maxList.size();
 *         for (int i = 0; i < size3; i++) {
 *             maxes[i] = ((Double) maxList.get(i)).doubleValue();
 *         }
 *         this.values = maxes;
 *         this.extra = new int[size];
 *         this.index = 0;
 *     }
 *
 *     /**
 *      * Kind 2 starts with room for 4 clauses. index counts the clauses added so far.
 *      * /
 *     public CurveInterpolator(TableDescriptor table, QueryCommand query, DatabaseDialect dialect) {
 *         this.kind = 2;
 *
 *         this.extra = new MultiTask[4];
 *         this.periodValues = table;
 *         this.positions = query;
 *         FieldDescriptor field = table.idField;
 *         this.values = dialect;
 *     }
 *
 *     public void addClause(Object value, String columnName) throws SQLException {
 *         MultiTask clause =
 *                 new MultiTask(columnName, ((TableDescriptor) this.periodValues).fieldForColumn(columnName), value);
 *         int length = ((MultiTask[]) this.extra).length;
 *         int i2 = this.index;
 *         // Doubles capacity when full (4, 8, 16, and so on). Old slots are nulled after copying.
 *         if (i2 == length) {
 *             MultiTask[] grown = new MultiTask[length * 2];
 *             for (int i = 0; i < this.index; i++) {
 *                 MultiTask[] old = (MultiTask[]) this.extra;
 *                 grown[i] = old[i];
 *                 old[i] = null;
 *             }
 *             this.extra = grown;
 *         }
 *         MultiTask[] clauses = (MultiTask[]) this.extra;
 *         int i11 = this.index;
 *         this.index = i11 + 1;
 *         clauses[i11] = clause;
 *     }
 *
 *     public List queryList() throws SQLException {
 *         QueryCommand query = (QueryCommand) this.positions;
 *         return query.dao.query(query.prepare(true));
 *     }
 */
package recovery;

final class CurveInterpolatorLeftOut {
    private CurveInterpolatorLeftOut() {
    }
}
