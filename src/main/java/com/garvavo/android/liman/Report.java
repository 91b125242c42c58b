/*
 * Builds an HTML report of one list, writes it into the export directory and returns the written
 * file's path. create reads the rows and column properties from the database and sorts the rows.
 * It then appends the document line by line: head with inline table styles, an optional header
 * row, and for each row its cells followed by its child rows shaded in the app's blond color. The
 * finished lines go to FileIO in one call at the end. Every row and child row must hold at least
 * as many items as there are column properties, since cells are read by column index.
 */
package com.garvavo.android.liman;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class Report {

    public String create( Activity activity, TList list ) throws Exception {
        ArrayList<TRowItem> alRowItem;
        ArrayList<String>   alContent;
        ArrayList<TColumnProp> alColumnProp;
        TRowItem   rowItem;

        DatabaseHandler dbHandler = DatabaseHandler.getInstance(activity);
        alRowItem  = dbHandler.selectListOfRowItem(list,0, null);
        String exportdir   = dbHandler.selectPreference("EXPORT_DIR");
        // The path is the export directory, a separator, the list name and ".html"; for example
        // "exports" and "Books" give "exports/Books.html".
        String reportName  = exportdir.concat(File.separator).concat( list.getName().concat(".html") );

        alColumnProp = dbHandler.selectListOfColumnProp(list.getId());

        // sort according to user specification
        if (list.getAutoSort()) {
            // Auto-sort compares the first cell's text with String.compareTo, which is
            // case-sensitive, so "Zebra" sorts before "apple".
            Collections.sort(alRowItem, (o1, o2) -> o1.getAlItem().get(0).getValue().compareTo(o2.getAlItem().get(0).getValue()));
        }
        else {
            // Otherwise rows follow their sort ids in ascending order.
            Collections.sort(alRowItem, (o1, o2) -> Integer.valueOf(o1.getSortId()).compareTo(o2.getSortId()));
        }
        String author =   activity.getString(R.string.app_name) + " " + activity.getString(R.string.lt_copyright, Calendar.getInstance().get(Calendar.YEAR));
        String reportLabel  =   activity.getString(R.string.lt_report);
        String title  =   reportLabel + ": " + list.getName();
        alContent     =   new ArrayList<>();
        alContent.add("<!DOCTYPE html>");
        alContent.add("<html>");
        alContent.add("<head>");
        alContent.add("<meta name='author' content='" + author + "'>");
        alContent.add("<meta charset='utf-8'>");
        alContent.add("<meta name='description' content='" + reportLabel + "'>");
        alContent.add("<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        alContent.add("<title>" + title + "</title>");
        /* start style tag */
        alContent.add("<style>");
        alContent.add("table.blueTable {  border: 1px solid #1C6EA4;  background-color: #EEEEEE;  width: 100%;  text-align: left;  border-collapse: collapse;}");
        alContent.add("table.blueTable td, table.blueTable th {  border: 1px solid #AAAAAA;  padding: 3px 3px 3px 3px;}");
        alContent.add("table.blueTable tbody td {  font-size: 13px;}");
        alContent.add("table.blueTable tr:nth-child(even) {  background: #D0E4F5;}");
        alContent.add("table.blueTable thead {  background: #1C6EA4;  background: -moz-linear-gradient(top, #5592bb 0%, #327cad 66%, #1C6EA4 100%);  background: -webkit-linear-gradient(top, #5592bb 0%, #327cad 66%, #1C6EA4 100%);  background: linear-gradient(to bottom, #5592bb 0%, #327cad 66%, #1C6EA4 100%);border-bottom: 2px   solid #444444;}");
        alContent.add("table.blueTable thead th {  font-size: 15px;  font-weight: bold;  color: #FFFFFF;  border-left: 2px solid D0E4F5;}");
        alContent.add("table.blueTable thead th:first-child {  border-left: none;}");

        // The first column's header decides for the whole table: null means no header row and no
        // print rule for repeating it. An empty column list throws here.
        if ( alColumnProp.get(0).getHeader() != null )
            alContent.add("@media all { thead {  display: table-header-group;}}");

        alContent.add("</style>");
        /* end style tag */
        alContent.add("</head>");
        alContent.add("<body>");
        alContent.add("<h2>" + title + "</h2>");
        alContent.add("<table class='blueTable'>");
        // Masks off the alpha byte so the ARGB color becomes an RGB hex string; for example
        // 0xFFFAF0BE gives "#faf0be".
        String blondHTML = "#" + Integer.toHexString(ContextCompat.getColor(activity,R.color.blond) & 0x00ffffff);

        // check if header(table head) is needed
        if ( alColumnProp.get(0).getHeader() != null ) {
            alContent.add("<thead>");
            alContent.add("<tr>");
            // One th per column property, in the order the properties were returned.
            for (int i=0; i < alColumnProp.size(); i++)
                alContent.add("<th>" + alColumnProp.get(i).getHeader() + "</th>" );
            alContent.add("</tr>");
            alContent.add("</thead>");
        }
        for (int i=0; i < alRowItem.size(); i++) {
            rowItem   = alRowItem.get(i);
            alContent.add("<tr>");
            for (int y=0; y < alColumnProp.size(); y++) {
                alContent.add("<td>" + rowItem.getAlItem().get(y).getValue() + "</td>");
            }
            alContent.add("</tr>");

            // Child rows follow the same rule as the rows: first-cell text when auto-sort is on,
            // first-cell sort id otherwise. The sort runs before the children are emitted, so they
            // appear in that order.
            if (list.getAutoSort()) {
                for( int x=0; x < rowItem.getAlChildItem().size(); x++ ) {
                    Collections.sort( alRowItem.get(i).getAlChildItem(), (o1, o2) -> o1.get(0).getValue().compareTo(o2.get(0).getValue()) );
                }
            }
            else {
                for( int x=0; x < rowItem.getAlChildItem().size(); x++ ) {
                    Collections.sort( alRowItem.get(i).getAlChildItem(), (o1, o2) -> Integer.valueOf(o1.get(0).getSortId()).compareTo(o2.get(0).getSortId()) );
                }
            }

            for( int x=0; x < rowItem.getAlChildItem().size(); x++ ) {
                // Child rows get an inline background so they stand apart from the alternating row
                // colors set in the style block.
                alContent.add("<tr style='background-color:" + blondHTML +"'>");
                for (int y=0; y < alColumnProp.size(); y++)
                    alContent.add("<td>" + rowItem.getAlChildItem().get(x).get(y).getValue() + "</td>");
                alContent.add("</tr>");
            }
        }
        alContent.add( "</table>" );
        alContent.add( "<p style='font-size:10px;'>" + author + "</p>" );
        alContent.add( "</body>" );
        alContent.add( "</html>" );
        // Lines are written only after the whole document is built, so an exception earlier means
        // this call writes nothing.
        FileIO.writeArrayListToFile(reportName, alContent);
        return reportName;
    }
}
