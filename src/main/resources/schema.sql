CREATE TABLE acc_pccenter_index (pkid SERIAL, code TEXT);
CREATE TABLE acc_branch_index (pkid SERIAL, code TEXT, acc_pccenterid INTEGER);
CREATE TABLE acc_tax_filing_index (pkid SERIAL, pc_center INTEGER, name TEXT, date_start TIMESTAMP, date_end TIMESTAMP, status TEXT);
CREATE TABLE acc_supplier_invoice_index (pkid SERIAL, branch INTEGER, doc_date DATE, amount NUMERIC, tax_amt NUMERIC, outstanding NUMERIC);
CREATE TABLE acc_credit_memo_index (pkid SERIAL, pc_center INTEGER, invoice_id INTEGER, amount NUMERIC, tax_amt NUMERIC, userid_edit INTEGER);
