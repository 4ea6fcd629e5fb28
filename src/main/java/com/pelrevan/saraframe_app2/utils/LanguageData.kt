/*
 * Keeps every screen label in one table of nine rows, indexed by the stored language number. A
 * lookup takes two steps: indexOf finds the key's column in row 0, and the stored language picks
 * the row. For example, "Login" is column 30, so language "8" gives row 8's "Login" and language
 * "1" gives row 1's column 30. Row 8 repeats the keys, so the English labels are the keys
 * themselves.
 */
package com.pelrevan.saraframe_app2.utils

/**
 * Screen labels per language. Row 0 holds the English keys; a key's index in row 0 picks the same
 * column in the row of the stored language (SessionManager.getLanguage(), "1".."8", default "8").
 * Column 0 ("Language") is each language's own name, listed by Translate. Every row has the
 * same length as row 0.
 */
object LanguageData {
    /**
     * A new label must go into all nine rows at the same position. A row shorter than row 0 throws
     * ArrayIndexOutOfBoundsException for keys past its end, and a misplaced entry shows the wrong
     * label in that language. Keys are matched exactly, case and spaces included; a key absent
     * from row 0 makes indexOf return -1, which also throws. A new language is a new row:
     * Translate then shows one more button, named from column 0, and stores that row's index. Row
     * 0 is never offered as a language.
     */
    val oLanguages: Array<Array<String>> = arrayOf(
        // 0: English keys (looked up with indexOf)
        arrayOf(
            "Language",
            "Add Money",
            "Add point",
            "Bank Details",
            "Bid History",
            "Change Language",
            "Change Password",
            "Contact Us",
            "Funds",
            "Galidesawar",
            "Game Rates",
            "Help",
            "Home",
            "How To Play",
            "Jodi",
            "Kalyan",
            "Logout",
            "Main",
            "My Bids",
            "My Profile",
            "Notice Board",
            "Passbook",
            "Setting",
            "Share your friend",
            "Starline",
            "Submit",
            "Support",
            "Time table",
            "Win History",
            "Withdraw",
            "Login",
            "Mobile Number",
            "Password",
            "Select Language",
            "Chat",
            "No Internet Connection",
            "Retry",
            "Open",
            "Close"
        ),
        // 1: Hindi
        arrayOf(
            "हिन्दी",                      // Language
            "पैसे जोड़ें",                 // Add Money
            "पॉइंट जोड़ें",                // Add point
            "बैंक विवरण",                  // Bank Details
            "बोली इतिहास",                 // Bid History
            "भाषा बदलें",                  // Change Language
            "पासवर्ड बदलें",               // Change Password
            "संपर्क करें",                 // Contact Us
            "फंड",                         // Funds
            "गली देसावर",                  // Galidesawar
            "गेम दरें",                    // Game Rates
            "मदद",                         // Help
            "होम",                         // Home
            "कैसे खेलें",                  // How To Play
            "जोड़ी",                       // Jodi
            "कल्याण",                      // Kalyan
            "लॉग आउट",                     // Logout
            "मुख्य",                       // Main
            "मेरी बोलियाँ",                // My Bids
            "मेरी प्रोफ़ाइल",              // My Profile
            "सूचना पट्ट",                  // Notice Board
            "पासबुक",                      // Passbook
            "सेटिंग",                      // Setting
            "दोस्तों से शेयर करें",        // Share your friend
            "स्टारलाइन",                   // Starline
            "जमा करें",                    // Submit
            "सहायता",                      // Support
            "समय सारणी",                   // Time table
            "जीत इतिहास",                  // Win History
            "निकासी",                      // Withdraw
            "लॉग इन",                      // Login
            "मोबाइल नंबर",                 // Mobile Number
            "पासवर्ड",                     // Password
            "भाषा चुनें",                  // Select Language
            "चैट",                         // Chat
            "इंटरनेट कनेक्शन नहीं है",     // No Internet Connection
            "पुनः प्रयास करें",            // Retry
            "खुला",                        // Open
            "बंद"                          // Close
        ),
        // 2: Marathi
        arrayOf(
            "मराठी",                       // Language
            "पैसे जोडा",                   // Add Money
            "पॉइंट जोडा",                  // Add point
            "बँक तपशील",                   // Bank Details
            "बोली इतिहास",                 // Bid History
            "भाषा बदला",                   // Change Language
            "पासवर्ड बदला",                // Change Password
            "संपर्क साधा",                 // Contact Us
            "निधी",                        // Funds
            "गली देसावर",                  // Galidesawar
            "खेळ दर",                      // Game Rates
            "मदत",                         // Help
            "मुख्यपृष्ठ",                  // Home
            "कसे खेळायचे",                 // How To Play
            "जोडी",                        // Jodi
            "कल्याण",                      // Kalyan
            "बाहेर पडा",                   // Logout
            "मुख्य",                       // Main
            "माझ्या बोली",                 // My Bids
            "माझे प्रोफाइल",               // My Profile
            "सूचना फलक",                   // Notice Board
            "पासबुक",                      // Passbook
            "सेटिंग",                      // Setting
            "मित्रांना शेअर करा",          // Share your friend
            "स्टारलाइन",                   // Starline
            "सबमिट करा",                   // Submit
            "सहाय्य",                      // Support
            "वेळापत्रक",                   // Time table
            "विजय इतिहास",                 // Win History
            "पैसे काढा",                   // Withdraw
            "लॉगिन",                       // Login
            "मोबाईल नंबर",                 // Mobile Number
            "पासवर्ड",                     // Password
            "भाषा निवडा",                  // Select Language
            "चॅट",                         // Chat
            "इंटरनेट कनेक्शन नाही",        // No Internet Connection
            "पुन्हा प्रयत्न करा",          // Retry
            "उघडणे",                       // Open
            "बंद"                          // Close
        ),
        // 3: Gujarati
        arrayOf(
            "ગુજરાતી",                     // Language
            "પૈસા ઉમેરો",                  // Add Money
            "પોઇન્ટ ઉમેરો",                // Add point
            "બેંક વિગતો",                  // Bank Details
            "બોલી ઇતિહાસ",                 // Bid History
            "ભાષા બદલો",                   // Change Language
            "પાસવર્ડ બદલો",                // Change Password
            "સંપર્ક કરો",                  // Contact Us
            "ફંડ",                         // Funds
            "ગલી દેસાવર",                  // Galidesawar
            "રમત દરો",                     // Game Rates
            "મદદ",                         // Help
            "હોમ",                         // Home
            "કેવી રીતે રમવું",             // How To Play
            "જોડી",                        // Jodi
            "કલ્યાણ",                      // Kalyan
            "લૉગ આઉટ",                     // Logout
            "મુખ્ય",                       // Main
            "મારી બોલીઓ",                  // My Bids
            "મારી પ્રોફાઇલ",               // My Profile
            "સૂચના પાટિયું",               // Notice Board
            "પાસબુક",                      // Passbook
            "સેટિંગ",                      // Setting
            "મિત્રો સાથે શેર કરો",         // Share your friend
            "સ્ટારલાઇન",                   // Starline
            "સબમિટ કરો",                   // Submit
            "સહાય",                        // Support
            "સમયપત્રક",                    // Time table
            "જીત ઇતિહાસ",                  // Win History
            "ઉપાડ",                        // Withdraw
            "લૉગિન",                       // Login
            "મોબાઇલ નંબર",                 // Mobile Number
            "પાસવર્ડ",                     // Password
            "ભાષા પસંદ કરો",               // Select Language
            "ચેટ",                         // Chat
            "ઇન્ટરનેટ કનેક્શન નથી",        // No Internet Connection
            "ફરી પ્રયાસ કરો",              // Retry
            "ખુલવું",                      // Open
            "બંધ"                          // Close
        ),
        // 4: Bengali
        arrayOf(
            "বাংলা",                       // Language
            "টাকা যোগ করুন",               // Add Money
            "পয়েন্ট যোগ করুন",            // Add point
            "ব্যাংকের বিবরণ",              // Bank Details
            "বিডের ইতিহাস",                // Bid History
            "ভাষা পরিবর্তন করুন",          // Change Language
            "পাসওয়ার্ড পরিবর্তন করুন",    // Change Password
            "যোগাযোগ করুন",                // Contact Us
            "তহবিল",                       // Funds
            "গলি দেসাওয়ার",               // Galidesawar
            "খেলার রেট",                   // Game Rates
            "সাহায্য",                     // Help
            "হোম",                         // Home
            "কীভাবে খেলবেন",               // How To Play
            "জোড়ি",                       // Jodi
            "কল্যাণ",                      // Kalyan
            "লগ আউট",                      // Logout
            "প্রধান",                      // Main
            "আমার বিড",                    // My Bids
            "আমার প্রোফাইল",               // My Profile
            "নোটিশ বোর্ড",                 // Notice Board
            "পাসবুক",                      // Passbook
            "সেটিং",                       // Setting
            "বন্ধুদের সাথে শেয়ার করুন",   // Share your friend
            "স্টারলাইন",                   // Starline
            "জমা দিন",                     // Submit
            "সহায়তা",                     // Support
            "সময়সূচি",                    // Time table
            "জয়ের ইতিহাস",                // Win History
            "টাকা তুলুন",                  // Withdraw
            "লগইন",                        // Login
            "মোবাইল নম্বর",                // Mobile Number
            "পাসওয়ার্ড",                  // Password
            "ভাষা নির্বাচন করুন",          // Select Language
            "চ্যাট",                       // Chat
            "ইন্টারনেট সংযোগ নেই",         // No Internet Connection
            "আবার চেষ্টা করুন",            // Retry
            "খোলা",                        // Open
            "বন্ধ"                         // Close
        ),
        // 5: Tamil
        arrayOf(
            "தமிழ்",                       // Language
            "பணம் சேர்",                   // Add Money
            "புள்ளி சேர்",                 // Add point
            "வங்கி விவரங்கள்",             // Bank Details
            "ஏல வரலாறு",                   // Bid History
            "மொழியை மாற்று",               // Change Language
            "கடவுச்சொல்லை மாற்று",         // Change Password
            "தொடர்பு கொள்ள",               // Contact Us
            "நிதி",                        // Funds
            "கலி தேசாவர்",                 // Galidesawar
            "விளையாட்டு விகிதங்கள்",       // Game Rates
            "உதவி",                        // Help
            "முகப்பு",                     // Home
            "விளையாடுவது எப்படி",          // How To Play
            "ஜோடி",                        // Jodi
            "கல்யாண்",                     // Kalyan
            "வெளியேறு",                    // Logout
            "முதன்மை",                     // Main
            "என் ஏலங்கள்",                 // My Bids
            "என் சுயவிவரம்",               // My Profile
            "அறிவிப்பு பலகை",              // Notice Board
            "பாஸ்புக்",                    // Passbook
            "அமைப்பு",                     // Setting
            "நண்பர்களுடன் பகிர்",          // Share your friend
            "ஸ்டார்லைன்",                  // Starline
            "சமர்ப்பி",                    // Submit
            "ஆதரவு",                       // Support
            "கால அட்டவணை",                 // Time table
            "வெற்றி வரலாறு",               // Win History
            "பணம் எடு",                    // Withdraw
            "உள்நுழை",                     // Login
            "மொபைல் எண்",                  // Mobile Number
            "கடவுச்சொல்",                  // Password
            "மொழியைத் தேர்ந்தெடு",         // Select Language
            "அரட்டை",                      // Chat
            "இணைய இணைப்பு இல்லை",          // No Internet Connection
            "மீண்டும் முயற்சி",            // Retry
            "திறப்பு",                     // Open
            "மூடல்"                        // Close
        ),
        // 6: Telugu
        arrayOf(
            "తెలుగు",                      // Language
            "డబ్బు జోడించండి",             // Add Money
            "పాయింట్ జోడించండి",           // Add point
            "బ్యాంక్ వివరాలు",             // Bank Details
            "బిడ్ చరిత్ర",                 // Bid History
            "భాష మార్చండి",                // Change Language
            "పాస్\u200Cవర్డ్ మార్చండి",    // Change Password
            "మమ్మల్ని సంప్రదించండి",       // Contact Us
            "నిధులు",                      // Funds
            "గలి దేసావర్",                 // Galidesawar
            "ఆట రేట్లు",                   // Game Rates
            "సహాయం",                       // Help
            "హోమ్",                        // Home
            "ఎలా ఆడాలి",                   // How To Play
            "జోడి",                        // Jodi
            "కళ్యాణ్",                     // Kalyan
            "లాగ్ అవుట్",                  // Logout
            "ప్రధాన",                      // Main
            "నా బిడ్లు",                   // My Bids
            "నా ప్రొఫైల్",                 // My Profile
            "నోటీసు బోర్డు",               // Notice Board
            "పాస్\u200Cబుక్",              // Passbook
            "సెట్టింగ్",                   // Setting
            "స్నేహితులతో పంచుకోండి",       // Share your friend
            "స్టార్\u200Cలైన్",            // Starline
            "సమర్పించండి",                 // Submit
            "మద్దతు",                      // Support
            "సమయ పట్టిక",                  // Time table
            "గెలుపు చరిత్ర",               // Win History
            "ఉపసంహరణ",                     // Withdraw
            "లాగిన్",                      // Login
            "మొబైల్ నంబర్",                // Mobile Number
            "పాస్\u200Cవర్డ్",             // Password
            "భాషను ఎంచుకోండి",             // Select Language
            "చాట్",                        // Chat
            "ఇంటర్నెట్ కనెక్షన్ లేదు",     // No Internet Connection
            "మళ్ళీ ప్రయత్నించండి",         // Retry
            "తెరుచు",                      // Open
            "మూసివేత"                      // Close
        ),
        // 7: Kannada
        arrayOf(
            "ಕನ್ನಡ",                       // Language
            "ಹಣ ಸೇರಿಸಿ",                   // Add Money
            "ಪಾಯಿಂಟ್ ಸೇರಿಸಿ",              // Add point
            "ಬ್ಯಾಂಕ್ ವಿವರಗಳು",             // Bank Details
            "ಬಿಡ್ ಇತಿಹಾಸ",                 // Bid History
            "ಭಾಷೆ ಬದಲಿಸಿ",                 // Change Language
            "ಪಾಸ್\u200Cವರ್ಡ್ ಬದಲಿಸಿ",      // Change Password
            "ನಮ್ಮನ್ನು ಸಂಪರ್ಕಿಸಿ",          // Contact Us
            "ನಿಧಿ",                        // Funds
            "ಗಲಿ ದೇಸಾವರ್",                 // Galidesawar
            "ಆಟದ ದರಗಳು",                   // Game Rates
            "ಸಹಾಯ",                        // Help
            "ಮುಖಪುಟ",                      // Home
            "ಆಡುವುದು ಹೇಗೆ",                // How To Play
            "ಜೋಡಿ",                        // Jodi
            "ಕಲ್ಯಾಣ್",                     // Kalyan
            "ಲಾಗ್ ಔಟ್",                    // Logout
            "ಮುಖ್ಯ",                       // Main
            "ನನ್ನ ಬಿಡ್\u200Cಗಳು",          // My Bids
            "ನನ್ನ ಪ್ರೊಫೈಲ್",               // My Profile
            "ಸೂಚನಾ ಫಲಕ",                   // Notice Board
            "ಪಾಸ್\u200Cಬುಕ್",              // Passbook
            "ಸೆಟ್ಟಿಂಗ್",                   // Setting
            "ಸ್ನೇಹಿತರೊಂದಿಗೆ ಹಂಚಿಕೊಳ್ಳಿ",   // Share your friend
            "ಸ್ಟಾರ್\u200Cಲೈನ್",            // Starline
            "ಸಲ್ಲಿಸಿ",                     // Submit
            "ಬೆಂಬಲ",                       // Support
            "ವೇಳಾಪಟ್ಟಿ",                   // Time table
            "ಗೆಲುವಿನ ಇತಿಹಾಸ",              // Win History
            "ಹಣ ಹಿಂಪಡೆಯಿರಿ",               // Withdraw
            "ಲಾಗಿನ್",                      // Login
            "ಮೊಬೈಲ್ ಸಂಖ್ಯೆ",               // Mobile Number
            "ಪಾಸ್\u200Cವರ್ಡ್",             // Password
            "ಭಾಷೆ ಆಯ್ಕೆಮಾಡಿ",              // Select Language
            "ಚಾಟ್",                        // Chat
            "ಇಂಟರ್ನೆಟ್ ಸಂಪರ್ಕವಿಲ್ಲ",       // No Internet Connection
            "ಮತ್ತೆ ಪ್ರಯತ್ನಿಸಿ",            // Retry
            "ತೆರೆಯುವಿಕೆ",                  // Open
            "ಮುಚ್ಚುವಿಕೆ"                   // Close
        ),
        // 8: English (the default, "8")
        arrayOf(
            "English",                     // Language
            "Add Money",                   // Add Money
            "Add point",                   // Add point
            "Bank Details",                // Bank Details
            "Bid History",                 // Bid History
            "Change Language",             // Change Language
            "Change Password",             // Change Password
            "Contact Us",                  // Contact Us
            "Funds",                       // Funds
            "Galidesawar",                 // Galidesawar
            "Game Rates",                  // Game Rates
            "Help",                        // Help
            "Home",                        // Home
            "How To Play",                 // How To Play
            "Jodi",                        // Jodi
            "Kalyan",                      // Kalyan
            "Logout",                      // Logout
            "Main",                        // Main
            "My Bids",                     // My Bids
            "My Profile",                  // My Profile
            "Notice Board",                // Notice Board
            "Passbook",                    // Passbook
            "Setting",                     // Setting
            "Share your friend",           // Share your friend
            "Starline",                    // Starline
            "Submit",                      // Submit
            "Support",                     // Support
            "Time table",                  // Time table
            "Win History",                 // Win History
            "Withdraw",                    // Withdraw
            "Login",                       // Login
            "Mobile Number",               // Mobile Number
            "Password",                    // Password
            "Select Language",             // Select Language
            "Chat",                        // Chat
            "No Internet Connection",      // No Internet Connection
            "Retry",                       // Retry
            "Open",                        // Open
            "Close"                        // Close
        )
    )
}
