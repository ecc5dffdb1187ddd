/*
 * A level editor. The user clicks points, picks a tool by key, and commits the points with E as a
 * polygon, circle, bridge, chain, actor spot or finish spot, all kept in display units. update
 * handles scrolling, tool keys, point input, undo keys, and save and load; draw renders everything
 * shifted by the scroll offset. save writes the binary record format that DiderGame.loadLevel
 * reads, converting to simulation units, and load reads it back, replacing the editor's contents.
 * loadContent must run before update or draw, since it creates the font and the offset.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Graphics;
import GameEngine.Screen;

import java.awt.Font;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.TrueTypeFont;

public class EditorScreen extends Screen {

    /**
     * The current tool. NoAction is the start state, and in it E only clears the collected points.
     */
    enum ActionState {Polygon, NoAction, Actor, Circle, Bridge, Finish, Chain}

    // Variables
    protected TrueTypeFont font;
    
    /**
     * Scroll offset in display units. It is added to mouse positions when points are placed and
     * subtracted when drawing, and it stays null until loadContent.
     */
    Vec2 offset;
    /**
     * Pixels scrolled per update while an arrow key is held.
     */
    float offsetMove = 10f;
    
    ActionState actualState = ActionState.NoAction;
    
    /**
     * Points clicked since the last commit, in offset-adjusted display coordinates. D or E clears
     * them.
     */
    ArrayList<Vec2> points = new ArrayList<Vec2>();
    
    ArrayList<Vec2[]> polygons = new ArrayList<Vec2[]>();
    
    /**
     * circles and circlesRadius are parallel lists in which index i of each describes the same
     * circle. bridgesA/bridgesB and chainsA/chainsB pair up the same way.
     */
    ArrayList<Vec2> circles = new ArrayList<Vec2>();
    ArrayList<Float> circlesRadius = new ArrayList<Float>();
    
    ArrayList<Vec2> bridgesA = new ArrayList<Vec2>();
    ArrayList<Vec2> bridgesB = new ArrayList<Vec2>();
    
    /**
     * Single actor and finish positions; committing again replaces the previous one.
     */
    Vec2 actor = null;
    Vec2 finish = null;
    
    ArrayList<Vec2> chainsA = new ArrayList<Vec2>();
    ArrayList<Vec2> chainsB = new ArrayList<Vec2>();
    
    /**
     * A relative path, so save and load resolve it against the working directory.
     */
    String fileName = "newLevel.level";
    
    @Override
    public void update(int timespan) {
    	
    	// Move (arrow keys)
        if (input.isKeyDown(Keyboard.KEY_LEFT))
        	offset.x -= offsetMove;
        if (input.isKeyDown(Keyboard.KEY_RIGHT))
        	offset.x += offsetMove;
        if (input.isKeyDown(Keyboard.KEY_UP))
        	offset.y -= offsetMove;
        if (input.isKeyDown(Keyboard.KEY_DOWN))
        	offset.y += offsetMove;
        
        // Select tool
        if (input.isKeyPressed(Keyboard.KEY_P))
        	actualState = ActionState.Polygon;
        if (input.isKeyPressed(Keyboard.KEY_A))
        	actualState = ActionState.Actor;
        if (input.isKeyPressed(Keyboard.KEY_C))
        	actualState = ActionState.Circle;
        if (input.isKeyPressed(Keyboard.KEY_B))
        	actualState = ActionState.Bridge;
        if (input.isKeyPressed(Keyboard.KEY_F))
        	actualState = ActionState.Finish;
        if (input.isKeyPressed(Keyboard.KEY_H))
        	actualState = ActionState.Chain;
        if (input.isKeyPressed(Keyboard.KEY_D))
        	points.clear();
        
        // New shape (E)
        if (input.isKeyPressed(Keyboard.KEY_E)) {
        	// All collected points become one polygon. save later skips any polygon with fewer
        	// than 3 points.
        	if (actualState == ActionState.Polygon) {
        		if (!points.isEmpty()) {
	        		Vec2[] poly = new Vec2[points.size()];
	        		points.toArray(poly);
	        		polygons.add(poly);
        		}
        	} else if (actualState == ActionState.Actor) {
        		if (!points.isEmpty()) {
	        		// Actor and Finish use only the last clicked point.
	        		actor = points.get(points.size() - 1);
        		}
        	} else if (actualState == ActionState.Circle) {
        		// The first point is the centre and its distance to the second point is the
        		// radius: points (0,0) and (3,4) give radius 5. Any further points are ignored.
        		if (points.size() >= 2) {
	        		circles.add(points.get(0));
	        		circlesRadius.add(points.get(0).sub(points.get(1)).length());
        		}
        	} else if (actualState == ActionState.Bridge) {
        		if (points.size() >= 2) {
	        		bridgesA.add(points.get(0));
	        		bridgesB.add(points.get(1));
        		}
        	} else if (actualState == ActionState.Finish) {
        		if (!points.isEmpty()) {
                    finish = points.get(points.size() - 1);
        		}
        	} else if (actualState == ActionState.Chain) {
        		if (points.size() >= 2) {
	        		chainsA.add(points.get(0));
	        		chainsB.add(points.get(1));
        		}
        	}
        	// Cleared whatever the tool, so a selection with too few points is simply dropped.
        	points.clear();
        }
        
        // Add new point (left mouse button)
        if (input.isMouseButtonDown(0)) {
        	// isMouseButtonDown is true on every update while the button is held. The equality
        	// check only skips a repeat of the exact last position, so moving the mouse while
        	// holding adds a point each frame.
        	Vec2 mouse = input.getMouse().add(offset);
        	if (points.isEmpty() || !points.get(points.size() - 1).equals(mouse)) {
        		points.add(mouse);
        	}
        }
        
        // Remove last (Delete, Home, End)
        if (input.isKeyPressed(Keyboard.KEY_DELETE)) {
        	// Delete, Home and End undo the most recent polygon, bridge and chain. Circles, actor
        	// and finish have no undo key.
        	if (!polygons.isEmpty())
        		polygons.remove(polygons.size() - 1);
        }
        if (input.isKeyPressed(Keyboard.KEY_HOME)) {
        	if (!bridgesA.isEmpty()) {
            	// Both lists are trimmed together to keep the pairs aligned.
            	bridgesA.remove(bridgesA.size() - 1);
            	bridgesB.remove(bridgesB.size() - 1);
        	}
        }
        if (input.isKeyPressed(Keyboard.KEY_END)) {
        	if (!chainsA.isEmpty()) {
                chainsA.remove(chainsA.size() - 1);
                chainsB.remove(chainsB.size() - 1);
        	}
        }
        
        // Save & Load (S, L)
        if (input.isKeyPressed(Keyboard.KEY_S))
        	save();
        if (input.isKeyPressed(Keyboard.KEY_L))
        	load();
    }
    
    @Override
    public void draw() {
    	
    	// Translating by the negative offset draws world points at their screen positions. The
    	// text drawn after glPopMatrix stays fixed on screen.
    	GL11.glPushMatrix();
    	GL11.glTranslatef(-offset.x, -offset.y, 0f);
    	
    	// Actor
    	if (actor != null)
    		Graphics.drawFilledCircle(actor, 10f, Color.blue);
    	
    	// Finish
    	if (finish != null)
    		Graphics.drawFilledCircle(finish, 10f, Color.red);
    	
    	// Circles
    	for (int i=0; i<circles.size(); ++i) {
    		Graphics.drawCircle(circles.get(i), circlesRadius.get(i), Color.yellow);
    	}
    	
    	// Polygons
    	for (Vec2[] polygon : polygons) {
    		Graphics.drawPolygon(polygon, Color.yellow);
    	}
    	
    	// Bridges
    	for (int i=0; i<bridgesA.size(); ++i) {
    		Graphics.drawLine(bridgesA.get(i), bridgesB.get(i), Color.green);
    	}
    	
    	// Chains
    	for (int i=0; i<chainsA.size(); ++i) {
    		Graphics.drawLine(chainsA.get(i), chainsB.get(i), Color.blue);
    	}
    	
    	// Debug actual points
    	for (Vec2 point : points) {
    		Graphics.drawPoint(point, Color.red);
    	}
    	
    	GL11.glPopMatrix();
    	
        // Status text: the offset and the tool, then the number of pending points.
        font.drawString(10f, 10f, offset.toString() + "  " + actualState.toString(), Color.white);
        font.drawString(10f, 40f, Integer.toString(points.size()), Color.white);
    }
    
    @Override
    public void loadContent() {
        font = new TrueTypeFont(new Font("SansSerif", Font.BOLD, 20), true);
        offset = new Vec2();
    }
    
    @Override
    public void unloadContent() {
    }
    
    /**
     * Writes records in the order polygons, actor, finish, circles, bridges, chains, with every
     * coordinate and radius converted to simulation units.
     */
    protected void save() {
        DataOutputStream outputFile = null;
        try {
            outputFile = new DataOutputStream(new FileOutputStream(fileName));

            for (Vec2[] poly : polygons) {
                // Polygons with fewer than 3 points get no record at all.
                if (poly.length < 3)
                    continue;

                outputFile.writeUTF("Polygon");
                // The count comes from the array before checkPolygon, which returns an array of
                // the same length, so the count still matches.
                outputFile.writeInt(poly.length);

                // Reordering each polygon to negative signed area gives every saved polygon the
                // same winding.
                poly = checkPolygon(poly);
                for (Vec2 point : poly) {
                    outputFile.writeFloat(ConvertUnits.toSimUnits(point.x));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(point.y));
                }
            }

            // Actor
            if (actor != null) {
                outputFile.writeUTF("Actor");
                outputFile.writeFloat(ConvertUnits.toSimUnits(actor.x));
                outputFile.writeFloat(ConvertUnits.toSimUnits(actor.y));
            }

            // Finishes
            if (finish != null) {
                outputFile.writeUTF("Finish");
                outputFile.writeFloat(ConvertUnits.toSimUnits(finish.x));
                outputFile.writeFloat(ConvertUnits.toSimUnits(finish.y));
            }

            // Circles
            for (int i=0; i<circles.size(); ++i) {
                outputFile.writeUTF("Circle");
                outputFile.writeFloat(ConvertUnits.toSimUnits(circles.get(i).x));
                outputFile.writeFloat(ConvertUnits.toSimUnits(circles.get(i).y));
                outputFile.writeFloat(ConvertUnits.toSimUnits(circlesRadius.get(i)));
            }

            // Bridges (left end first)
            for (int i=0; i<bridgesA.size(); ++i) {
                outputFile.writeUTF("Bridge");
                // The left end is written first: for A=(200,50) and B=(100,80), B goes first.
                if (bridgesA.get(i).x < bridgesB.get(i).x) {
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesA.get(i).x));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesA.get(i).y));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesB.get(i).x));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesB.get(i).y));
                } else {
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesB.get(i).x));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesB.get(i).y));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesA.get(i).x));
                    outputFile.writeFloat(ConvertUnits.toSimUnits(bridgesA.get(i).y));
                }
            }

            // Chain
            for (int i=0; i<chainsA.size(); ++i) {
                // Chain ends keep the order in which they were clicked.
                outputFile.writeUTF("Chain");
                outputFile.writeFloat(ConvertUnits.toSimUnits(chainsA.get(i).x));
                outputFile.writeFloat(ConvertUnits.toSimUnits(chainsA.get(i).y));
                outputFile.writeFloat(ConvertUnits.toSimUnits(chainsB.get(i).x));
                outputFile.writeFloat(ConvertUnits.toSimUnits(chainsB.get(i).y));
            }

            System.out.println("SAVED");

        } catch (IOException e) {
            System.out.println("ERROR: NOT SAVED");

        } finally {
            try {
                if (outputFile != null)
                    outputFile.close();
            } catch (IOException e) {
                // Nothing to do
            }
        }
    }
    
    protected void load() {
        DataInputStream inputFile = null;
        try {
            // The file is opened before the lists are cleared, so a missing file throws first and
            // leaves the current contents in place.
            inputFile = new DataInputStream(new FileInputStream(fileName));

            // The file replaces what the editor holds.
            polygons.clear();
            circles.clear();
            circlesRadius.clear();
            bridgesA.clear();
            bridgesB.clear();
            chainsA.clear();
            chainsB.clear();
            actor = null;
            finish = null;

            // Read until end of file
            while (true) {
                // There is no end check. readUTF throws EOFException at the end of the file, which
                // is the normal exit and prints LOADED. A file cut off mid-record also ends here,
                // keeping the records read so far.
                String type = inputFile.readUTF();

                if (type.equals("Polygon")) {
                    int count = inputFile.readInt();
                    Vec2[] vec = new Vec2[count];

                    for (int i=0; i<count; ++i) {
                        vec[i] = new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat()));
                    }
                    polygons.add(vec);
                    continue;
                }

                if (type.equals("Actor")) {
                    actor = new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat()));
                    // Loading scrolls the view so that the offset equals the actor position.
                    offset.set(actor);
                    continue;
                }

                if (type.equals("Finish")) {
                    finish = new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat()));
                    continue;
                }

                if (type.equals("Circle")) {
                    circles.add(new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat())));
                    circlesRadius.add(ConvertUnits.toDisplayUnits(inputFile.readFloat()));
                    continue;
                }

                if (type.equals("Bridge")) {
                    bridgesA.add(new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat())));
                    bridgesB.add(new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat())));
                    continue;
                }

                if (type.equals("Chain")) {
                    chainsA.add(new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat())));
                    chainsB.add(new Vec2(ConvertUnits.toDisplayUnits(inputFile.readFloat()), ConvertUnits.toDisplayUnits(inputFile.readFloat())));
                    continue;
                }
            }

        } catch (EOFException e) {
            System.out.println("LOADED");

        } catch (IOException e) {
            System.out.println("ERROR: NOT LOADED");

        } finally {
            try {
                if (inputFile != null)
                    inputFile.close();
            } catch (IOException e) {
                // Nothing to do
            }
        }
    }
    
    // Returns the polygon with negative signed area, reversing it when needed
    private Vec2[] checkPolygon(Vec2[] polygon) {
        // Sums (x_i - x_{i-1}) * (y_i + y_{i-1}) over every edge, including the closing one. For
        // (0,0),(1,0),(0,1) the terms are 0, -1 and 0, so the sum is -1 and the array is returned
        // unchanged.
        float count = 0;
        for (int i=1; i<polygon.length; ++i)
        {
            count += (polygon[i].x - polygon[i - 1].x) * (polygon[i].y + polygon[i - 1].y);
        }
        count += (polygon[0].x - polygon[polygon.length - 1].x) * (polygon[0].y + polygon[polygon.length - 1].y);

        // A sum of exactly 0, as for collinear points, counts as non-negative and is reversed.
        if (count < 0) {
            return polygon;
        } else {
            Vec2[] reverse = new Vec2[polygon.length];
            for (int i=0; i<polygon.length; ++i)
            {
                // A reversal builds new Vec2 copies, whereas the unreversed case returns the same
                // array it was given.
                reverse[polygon.length - 1 - i] = new Vec2(polygon[i]);
            }
            return reverse;
        }
    }

}
